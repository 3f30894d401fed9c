// Stand-in for the host framework: base of controls that display a form member.
package com.cyrarix.layout.form.control;

import com.cyrarix.layout.Control;
import com.cyrarix.layout.form.FormMember;

public abstract class AbstractFormMemberControl implements Control {

	private final FormMember _model;

	/**
	 * Creates a control displaying the given member.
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
}
