// Stand-in for the host framework: something that holds a form context.
package com.cyrarix.layout.form;

import com.cyrarix.layout.form.model.FormContext;

public interface FormHandler {

	/**
	 * The form context, created on first access.
	 */
	FormContext getFormContext();

	/**
	 * Whether the form context has been created.
	 */
	boolean hasFormContext();
}
