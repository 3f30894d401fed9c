// Stand-in for the host framework: creates fields showing a constant value that can't be edited (a select field whose only option is the value).
package com.cyrarix.layout.form.treetable.component;

import java.util.ArrayList;
import java.util.List;

import com.cyrarix.layout.Accessor;
import com.cyrarix.layout.form.FormMember;
import com.cyrarix.layout.form.model.SelectField;

public class ConstantFieldProvider {

	/** The single instance. */
	public static final ConstantFieldProvider INSTANCE = new ConstantFieldProvider();

	private ConstantFieldProvider() {
		// Singleton.
	}

	/**
	 * An immutable field with the given name showing the given value (null: no value).
	 */
	public FormMember createField(String name, Object value) {
		List<Object> options = new ArrayList<>();
		if (value != null) {
			options.add(value);
		}
		SelectField field = new SelectField(name, options, false, true);
		field.initializeField(options);
		return field;
	}

	/**
	 * An immutable field with the given column name showing the value the given accessor reads for
	 * that column from the given row object.
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public FormMember createField(Object rowObject, Accessor accessor, String column) {
		return createField(column, accessor.getValue(rowObject, column));
	}
}
