// Stand-in for the host framework: listener informed when the value of a form field changes.
package com.cyrarix.layout.form;

public interface ValueListener {

	/**
	 * Called after the value of the given field changed.
	 */
	void valueChanged(FormField field, Object oldValue, Object newValue);
}
