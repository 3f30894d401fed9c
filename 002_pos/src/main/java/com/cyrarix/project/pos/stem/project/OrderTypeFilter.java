package com.cyrarix.project.pos.stem.project;

import com.cyrarix.element.meta.form.EditContext;
import com.cyrarix.element.meta.kbbased.filtergen.AbstractAttributedValueFilter;

/**
 * Filter for the cut down view of the attribute editor for creating project orders.
 * 
 * @deprecated
 */
@Deprecated
public class OrderTypeFilter extends AbstractAttributedValueFilter {
	
	public boolean accept(Object anObject, EditContext aContainer) {
		// Accepts only POSSubElements whose element type is exactly "Order". Everything else,
		// including null, is rejected.
		if (anObject instanceof POSSubElement) {
			return "Order".equals(((POSSubElement) anObject).getElementType());
		}
		return false;		
	}

}
