// Stand-in for the host framework: base of controls that display a form member (no display in the stand-in; style settings are held).
package com.cyrarix.layout.form.control;

import com.cyrarix.layout.Control;
import com.cyrarix.layout.form.FormMember;

public abstract class AbstractFormMemberControl implements Control {

	private final FormMember _model;

	private String _style;

	private String _inputStyle;

	/**
	 * Creates a control for the given member.
	 */
	protected AbstractFormMemberControl(FormMember model) {
		_model = model;
	}

	/**
	 * The member displayed.
	 */
	public FormMember getModel() {
		return _model;
	}

	/**
	 * The CSS style of the control, or null.
	 */
	public String getStyle() {
		return _style;
	}

	/**
	 * Sets the CSS style of the control.
	 */
	public void setStyle(String style) {
		_style = style;
	}

	/**
	 * Sets the CSS style of the input element of the control.
	 */
	public void setInputStyle(String inputStyle) {
		_inputStyle = inputStyle;
	}
}
