// Stand-in for the host framework: creates the usual control for a form field by its kind.
package com.cyrarix.layout.form.template;

import com.cyrarix.layout.Control;
import com.cyrarix.layout.form.FormField;
import com.cyrarix.layout.form.control.CheckboxControl;
import com.cyrarix.layout.form.control.SelectControl;
import com.cyrarix.layout.form.control.TextInputControl;
import com.cyrarix.layout.form.model.BooleanField;
import com.cyrarix.layout.form.model.SelectField;

public class DefaultFormFieldControlProvider implements ControlProvider {

	/** The shared instance. */
	public static final DefaultFormFieldControlProvider INSTANCE = new DefaultFormFieldControlProvider();

	/**
	 * Creates a provider.
	 */
	public DefaultFormFieldControlProvider() {
		super();
	}

	@Override
	public Control createControl(Object model, String style) {
		if (model instanceof BooleanField) {
			return new CheckboxControl((BooleanField) model);
		}
		if (model instanceof SelectField) {
			return new SelectControl((SelectField) model);
		}
		if (model instanceof FormField) {
			return new TextInputControl((FormField) model);
		}
		return null;
	}
}
