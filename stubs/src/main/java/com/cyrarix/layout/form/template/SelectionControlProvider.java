// Stand-in for the host framework: creates selection controls (selection with a dialog button) for select fields.
package com.cyrarix.layout.form.template;

import com.cyrarix.layout.Control;
import com.cyrarix.layout.form.control.SelectionControl;
import com.cyrarix.layout.form.model.SelectField;

public class SelectionControlProvider extends DefaultFormFieldControlProvider {

	/** The default instance. */
	public static final SelectionControlProvider INSTANCE = new SelectionControlProvider();

	/** The instance for fields shown only by their selection. */
	public static final SelectionControlProvider SELECTION_INSTANCE = new SelectionControlProvider();

	private SelectionControlProvider() {
		super();
	}

	@Override
	public Control visitSelectField(SelectField member, Void arg) {
		return new SelectionControl(member);
	}
}
