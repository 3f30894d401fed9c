// Stand-in for the host framework: wraps a form member control and shows the tooltip of its member.
package com.cyrarix.layout.form.control;

public class TooltipControl extends AbstractFormMemberControl {

	private final AbstractFormMemberControl _inner;

	/**
	 * Creates a tooltip display around the given control.
	 */
	public TooltipControl(AbstractFormMemberControl inner) {
		super(inner.getModel());
		_inner = inner;
	}
}
