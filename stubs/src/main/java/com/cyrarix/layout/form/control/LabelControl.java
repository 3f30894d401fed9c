// Stand-in for the host framework: shows the label of a form member.
package com.cyrarix.layout.form.control;

import com.cyrarix.layout.form.FormMember;

public class LabelControl extends AbstractFormMemberControl {

	/**
	 * Creates a control showing the label of the given member.
	 */
	public LabelControl(FormMember model) {
		super(model);
	}
}
