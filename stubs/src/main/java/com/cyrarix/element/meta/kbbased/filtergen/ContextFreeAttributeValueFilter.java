// Stand-in for the host framework: an attribute value filter that does not depend on the edit context.
package com.cyrarix.element.meta.kbbased.filtergen;

import com.cyrarix.basic.col.Filter;
import com.cyrarix.element.meta.form.EditContext;

public abstract class ContextFreeAttributeValueFilter extends AbstractAttributedValueFilter implements Filter<Object> {

	public ContextFreeAttributeValueFilter() {
		super();
	}

	/** Whether the given object may be a value of the attribute. */
	@Override
	public abstract boolean accept(Object anObject);

	@Override
	public boolean accept(Object anObject, EditContext anEditContext) {
		return accept(anObject);
	}
}
