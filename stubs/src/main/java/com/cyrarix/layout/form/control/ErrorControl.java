// Stand-in for the host framework: shows the error (and warnings) of a form field.
package com.cyrarix.layout.form.control;

import com.cyrarix.layout.form.FormField;

public class ErrorControl extends AbstractFormMemberControl {

	private final boolean _iconDisplay;

	/**
	 * Creates a control for the error of the given field.
	 *
	 * @param iconDisplay
	 *        Whether the error is shown as an icon (with the message as tooltip) instead of as text.
	 */
	public ErrorControl(FormField model, boolean iconDisplay) {
		super(model);
		_iconDisplay = iconDisplay;
	}
}
