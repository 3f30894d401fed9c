// Stand-in for the host framework: creates expandable text inputs for text fields.
package com.cyrarix.layout.form.template;

import com.cyrarix.layout.Control;
import com.cyrarix.layout.form.control.ExpandableTextInputControl;
import com.cyrarix.layout.form.model.StringField;

public class ExpandableTextInputFormFieldControlProvider extends DefaultFormFieldControlProvider {

	private final int _rows;

	private final int _columns;

	private final boolean _multiLine;

	/**
	 * Creates a provider for inputs of the given size.
	 */
	public ExpandableTextInputFormFieldControlProvider(int rows, int columns, boolean multiLine) {
		_rows = rows;
		_columns = columns;
		_multiLine = multiLine;
	}

	@Override
	public Control createControl(Object model, String style) {
		if (model instanceof StringField) {
			return new ExpandableTextInputControl((StringField) model, _columns);
		}
		return super.createControl(model, style);
	}
}
