// Stand-in for the host framework: the context in which an attribute value is edited (the edited object).
package com.cyrarix.element.meta.form;

import com.cyrarix.model.TLObject;

public interface EditContext {

	/**
	 * The object whose attribute is edited, or null when a new object is created.
	 */
	TLObject getObject();
}
