package com.cyrarix.project.cost.model.util;

import com.cyrarix.element.meta.form.EditContext;
import com.cyrarix.element.meta.kbbased.filtergen.AbstractAttributedValueFilter;
import com.cyrarix.project.cost.model.CostUnitExternal;

/**
 * This filter only accepts values that are {@link CostUnitExternal}s.
 */
@Deprecated
public class ExternalCostUnitFilter extends AbstractAttributedValueFilter {

	/**
	 * @see com.cyrarix.element.meta.form.EditValueFilter#accept(java.lang.Object, com.cyrarix.element.meta.form.EditContext)
	 */
	public boolean accept(Object anObject, EditContext aContainer) {
		// Null is rejected, since instanceof is false for null.
		return anObject instanceof CostUnitExternal;
		
	}

}
