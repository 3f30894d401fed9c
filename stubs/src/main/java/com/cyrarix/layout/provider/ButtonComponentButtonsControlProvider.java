// Stand-in for the host framework: creates the controls of a dialog's button group as buttons (via the default provider).
package com.cyrarix.layout.provider;

import com.cyrarix.layout.Control;
import com.cyrarix.layout.form.template.ControlProvider;
import com.cyrarix.layout.form.template.DefaultFormFieldControlProvider;

public class ButtonComponentButtonsControlProvider implements ControlProvider {

	/** The single instance. */
	public static final ButtonComponentButtonsControlProvider INSTANCE = new ButtonComponentButtonsControlProvider();

	@Override
	public Control createControl(Object model, String style) {
		return DefaultFormFieldControlProvider.INSTANCE.createControl(model, style);
	}
}
