// Stand-in for the host framework: creates fields showing a constant value that can't be edited.
package com.cyrarix.layout.form.treetable.component;

import com.cyrarix.layout.form.FormField;
import com.cyrarix.layout.form.model.ComplexField;

public class ConstantFieldProvider {

	/** The single instance. */
	public static final ConstantFieldProvider INSTANCE = new ConstantFieldProvider();

	private ConstantFieldProvider() {
		// Singleton.
	}

	/**
	 * A field with the given name showing the given value; it can't be edited.
	 */
	public FormField createField(String name, Object value) {
		ComplexField field = new ComplexField(name, null);
		field.initializeField(value);
		field.setImmutable(true);
		return field;
	}
}
