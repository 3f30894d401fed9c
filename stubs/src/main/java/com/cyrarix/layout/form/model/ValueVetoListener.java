// Stand-in for the host framework: asked before a form field takes a new value; may refuse it.
package com.cyrarix.layout.form.model;

import com.cyrarix.layout.VetoException;
import com.cyrarix.layout.form.FormField;

public interface ValueVetoListener {

	/**
	 * Called before the given field takes the given value.
	 *
	 * @throws VetoException
	 *         If the value must not be taken.
	 */
	void checkVeto(FormField field, Object newValue) throws VetoException;
}
