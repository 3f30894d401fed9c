/*
 * Builds the choice list of multipliers for a calculated cost type. It offers every number
 * attribute of the all-cost-unit type and, when the edited object is a CostTypeCalculated, the
 * cost types that ExcludeCycleCostTypeFilter accepts relative to it. Results are merged in a
 * HashSet, which drops duplicates and leaves the list order unspecified.
 */
package com.cyrarix.project.cost.model;

import com.cyrarix.basic.CollectionUtil;
import com.cyrarix.element.core.TraversalFactory;
import com.cyrarix.element.core.util.AllElementVisitor;
import com.cyrarix.element.meta.AttributeOperations;
import com.cyrarix.element.meta.form.EditContext;
import com.cyrarix.element.meta.kbbased.filtergen.ListGeneratorAdaptor;
import com.cyrarix.element.structured.StructuredElement;
import com.cyrarix.knowledge.wrap.Wrapper;
import com.cyrarix.model.TLClass;
import com.cyrarix.model.TLObject;
import com.cyrarix.model.TLStructuredTypePart;
import com.cyrarix.model.util.TLModelUtil;
import com.cyrarix.project.cost.model.util.ExcludeCycleCostTypeFilter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;

/**
 * Lists meta attribute and CostType values that can be used for calculation cost types.
 *
 */
public class CostTypeCalculationGenerator extends ListGeneratorAdaptor {

	public List<?> generateList(EditContext editContext) {
		Collection<Object> theResult = new HashSet<>();
		theResult.addAll(getMetaAttributeValues());

		TLObject theObject = editContext.getObject();
		// For any other edited object, only the number attributes are offered.
		if (theObject instanceof CostTypeCalculated) {
			theResult.addAll(getCostTypeValues((CostTypeCalculated) theObject));
		}
		
		return new ArrayList<>(theResult);
	}
	
	protected Collection<TLStructuredTypePart> getMetaAttributeValues() {
		Collection<TLStructuredTypePart> theResult = new HashSet<>();

		// Only number attributes are kept, since those are the only attributes getCalculationValue
		// in CostTypeCalculatedImpl reads from a cost unit.
		TLClass theME = CostUnitsFactory.getInstance().getCostUnitAllType();
		Collection<TLStructuredTypePart> theMAs = TLModelUtil.getMetaAttributes(theME);
		for (TLStructuredTypePart theMA : theMAs) {
			if (AttributeOperations.isNumberAttribute(theMA)) {
				theResult.add(theMA);
			}
		}
		
		return theResult;
	}
	
	protected Collection<CostType> getCostTypeValues(final CostTypeCalculated aCostType) {
	    final ExcludeCycleCostTypeFilter theFilter = new ExcludeCycleCostTypeFilter();
	    final Wrapper theCostType = aCostType;
	    
	    // Only cost types the filter accepts reach the inherited onVisit. Rejected cost types and
	    // non-cost-type elements return true without it, so getElements yields just the accepted
	    // cost types.
	    AllElementVisitor theVisitor = new AllElementVisitor() {

	        @Override
	        public boolean onVisit(StructuredElement anElement, int aDepth) {
	            if (anElement instanceof CostType) {
	                if (theFilter.accept(anElement, theCostType)) {
	                    return super.onVisit(anElement, aDepth);
	                } else {
	                    return true;
	                }
	            } else {
	                return true;
	            }
	        }
	        
	    };
        // The traversal starts at the root cost structure, so cost types outside that tree are
        // never offered.
        TraversalFactory.traverse(CostStructureFactory.getInstance().getRootCostStructure(), theVisitor, 0);
        return CollectionUtil.dynamicCastView(CostType.class, theVisitor.getElements());
	}

}
