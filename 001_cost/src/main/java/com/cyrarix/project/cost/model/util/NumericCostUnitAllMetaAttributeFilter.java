package com.cyrarix.project.cost.model.util;

import com.cyrarix.element.meta.AttributeOperations;
import com.cyrarix.element.meta.MetaElementUtil;
import com.cyrarix.element.meta.form.EditContext;
import com.cyrarix.element.meta.kbbased.filtergen.AbstractAttributedValueFilter;
import com.cyrarix.model.TLClass;
import com.cyrarix.model.TLStructuredTypePart;
import com.cyrarix.project.cost.model.CostUnitsFactory;

/**
 * This filter only accepts number attributes of types derived from the cost unit all type.
 */
@Deprecated
public class NumericCostUnitAllMetaAttributeFilter extends AbstractAttributedValueFilter {

	/**
	 * Cached cost unit all type.
	 */
	private final TLClass costUnitAllType = CostUnitsFactory.getInstance().getCostUnitAllType();


	/**
	 * Only Numbers are allowed.
	 * 
	 * @see com.cyrarix.element.meta.form.EditValueFilter#accept(java.lang.Object, com.cyrarix.element.meta.form.EditContext)
	 */
	public boolean accept(Object anObject, EditContext aContainer) {
		
		// Only number attributes are accepted, and only those whose owning type is derived from
		// the cost unit all type.
		if (anObject instanceof TLStructuredTypePart
			&& AttributeOperations.isNumberAttribute((TLStructuredTypePart) anObject)) {

			TLStructuredTypePart theMA = (TLStructuredTypePart) anObject;

			return MetaElementUtil.isSuperType(costUnitAllType, AttributeOperations.getMetaElement(theMA));
		}
		return false;
	}

}
