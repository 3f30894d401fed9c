// Stand-in for the host framework: decides whether an object is a valid value of an attribute edited in a context.
package com.cyrarix.element.meta.kbbased.filtergen;

import com.cyrarix.element.meta.form.EditContext;

public abstract class AbstractAttributedValueFilter {

	/** Whether the given object may be a value of the attribute edited in the given context. */
	public abstract boolean accept(Object anObject, EditContext anEditContext);
}
