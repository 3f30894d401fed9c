package com.cyrarix.project.cost.model.util;

import com.cyrarix.element.meta.form.EditContext;
import com.cyrarix.element.meta.kbbased.filtergen.AbstractAttributedValueFilter;
import com.cyrarix.project.cost.model.CostUnitInternal;

/**
 * This filter only accepts values that are {@link CostUnitInternal}s.
 */
@Deprecated
public class InternalCostUnitFilter extends AbstractAttributedValueFilter {

	/**
	 * @see com.cyrarix.element.meta.form.EditValueFilter#accept(java.lang.Object, com.cyrarix.element.meta.form.EditContext)
	 */
	public boolean accept(Object anObject, EditContext aContainer) {
		// Null is rejected, since instanceof is false for null.
		return anObject instanceof CostUnitInternal;
		
	}

}
