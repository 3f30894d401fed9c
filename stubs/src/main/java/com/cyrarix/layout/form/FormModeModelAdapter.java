// Stand-in for the host framework: tells a control whether its form member is in edit mode (active) or view mode.
package com.cyrarix.layout.form;

public class FormModeModelAdapter {

	private final FormMember _member;

	/**
	 * Creates an adapter for the given member.
	 */
	public FormModeModelAdapter(FormMember member) {
		_member = member;
	}

	/**
	 * The member whose mode is given.
	 */
	public FormMember getMember() {
		return _member;
	}

	/**
	 * Whether the member can be edited.
	 */
	public boolean isEditMode() {
		return !_member.isImmutable();
	}
}
