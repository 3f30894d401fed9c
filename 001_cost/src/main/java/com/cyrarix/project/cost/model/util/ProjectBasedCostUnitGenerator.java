package com.cyrarix.project.cost.model.util;

import com.cyrarix.basic.CollectionUtil;
import com.cyrarix.element.core.TLElementVisitor;
import com.cyrarix.element.core.TraversalFactory;
import com.cyrarix.element.meta.form.EditContext;
import com.cyrarix.element.meta.kbbased.filtergen.ListGeneratorAdaptor;
import com.cyrarix.element.structured.StructuredElement;
import com.cyrarix.model.TLObject;
import com.cyrarix.project.cost.layout.model.CostUnitAware;
import com.cyrarix.project.cost.model.CostAwareOrgUnit;
import com.cyrarix.project.cost.model.CostUnitInternal;
import com.cyrarix.project.cost.model.CostUnitsFactory;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

/**
 * Generates the {@link CostUnitInternal}s of the org unit of the context object
 * and of the org units below it.
 */
public class ProjectBasedCostUnitGenerator extends ListGeneratorAdaptor {

	/**
	 * If the context object is a {@link CostUnitAware}, this generator returns the
	 * {@link CostUnitInternal}s of all {@link CostAwareOrgUnit}s in the tree below the root of
	 * its org unit.<br>
	 * If there is no context object, then all {@link CostUnitInternal}s are returned,
	 * otherwise an empty list.
	 * 
	 * @see com.cyrarix.element.meta.form.EditValueProvider#generateList(com.cyrarix.element.meta.form.EditContext)
	 */
	@SuppressWarnings("rawtypes")
	public List<?> generateList(EditContext editContext) {
		TLObject object = editContext.getObject();
		
		if (object instanceof CostUnitAware) {
			
			// A cost unit aware object whose org unit is null gives an empty list.
			CostAwareOrgUnit theUnit = (CostAwareOrgUnit) ((CostUnitAware) object).getOrgUnit();
			
			// A set, so cost units shared by several org units appear only once; the resulting
			// order is not defined.
			final Collection<Object> theResult = new HashSet<>();
	        
			if (theUnit != null) {
				CostAwareOrgUnit theRoot = getRoot(theUnit);
				
		        
		        TLElementVisitor theVisitor = new TLElementVisitor() {
		            @Override
					public boolean onVisit(StructuredElement anElement, int aDepth) {
		                if (anElement instanceof CostAwareOrgUnit) {
							Collection theUnits = ((CostAwareOrgUnit) anElement).getCostUnits();
		                    if (!CollectionUtil.isEmptyOrNull(theUnits)) {
		                        theResult.addAll(theUnits);
		                    }
		                }
		                return true;
		            }
		        };
		        // 4 is the traversal mode, not a depth, so the whole tree below the root is visited.
		        TraversalFactory.traverse(theRoot, theVisitor, 4);
	        }
	        return new ArrayList<>(theResult);
		} else if (object == null) {
			// Without a context object every internal cost unit is offered, while other context
			// objects get an empty list.
			return CostUnitsFactory.getInstance().getAllWrappersFor("CostUnitInternal");
		}
		return Collections.emptyList();
	}


	/**
	 * To get the root node for the traversal.<br>
	 * This implementation just returns the given node, but subClasses may override this method.
	 * 
	 * @param aUnit the unit for which to get the root.
	 * @return the root
	 */
	protected CostAwareOrgUnit getRoot(CostAwareOrgUnit aUnit) {
		return aUnit;
	}
	
}
