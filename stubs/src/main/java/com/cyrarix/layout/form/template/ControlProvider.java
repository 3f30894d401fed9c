// Stand-in for the host framework: creates the control displaying a model (e.g. a form field).
package com.cyrarix.layout.form.template;

import com.cyrarix.layout.Control;

public interface ControlProvider {

	/**
	 * The control for the given model in the given style, or null if there is none.
	 */
	Control createControl(Object model, String style);

	/**
	 * The control for the given model in the default style.
	 */
	default Control createControl(Object model) {
		return createControl(model, null);
	}
}
