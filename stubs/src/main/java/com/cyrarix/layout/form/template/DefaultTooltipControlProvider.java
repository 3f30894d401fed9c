// Stand-in for the host framework: creates the usual controls wrapped in a display of the member's tooltip.
package com.cyrarix.layout.form.template;

import com.cyrarix.layout.Control;
import com.cyrarix.layout.form.control.AbstractFormMemberControl;
import com.cyrarix.layout.form.control.TooltipControl;

public class DefaultTooltipControlProvider extends DefaultFormFieldControlProvider {

	/** The single instance. */
	public static final DefaultTooltipControlProvider INSTANCE = new DefaultTooltipControlProvider();

	private DefaultTooltipControlProvider() {
		super();
	}

	@Override
	public Control createControl(Object model, String style) {
		Control control = super.createControl(model, style);
		if (control instanceof AbstractFormMemberControl) {
			return new TooltipControl((AbstractFormMemberControl) control);
		}
		return control;
	}
}
