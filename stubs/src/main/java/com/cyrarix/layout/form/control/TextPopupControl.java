// Stand-in for the host framework: shows a text field cut to a line with a popup for editing the whole text.
package com.cyrarix.layout.form.control;

import com.cyrarix.layout.Control;
import com.cyrarix.layout.form.FormField;
import com.cyrarix.layout.form.template.ControlProvider;

public class TextPopupControl extends AbstractFormMemberControl {

	/**
	 * Creates a control for the given field.
	 */
	public TextPopupControl(FormField model) {
		super(model);
	}

	/**
	 * Creates {@link TextPopupControl}s for form fields.
	 */
	public static class CP implements ControlProvider {

		/** The single instance. */
		public static final CP DEFAULT_INSTANCE = new CP();

		private CP() {
			// Singleton.
		}

		@Override
		public Control createControl(Object model, String style) {
			return model instanceof FormField ? new TextPopupControl((FormField) model) : null;
		}
	}
}
