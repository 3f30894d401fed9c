// Stand-in for the host framework: creates the date input fields of a filter.
package com.cyrarix.layout.table.filter;

import com.cyrarix.layout.form.FormField;
import com.cyrarix.layout.form.model.FormFactory;

public class DateFieldProvider {

	/** The single instance. */
	public static final DateFieldProvider INSTANCE = new DateFieldProvider();

	/**
	 * Creates the input field with the given name.
	 */
	public FormField createField(String name) {
		return FormFactory.newDateField(name, null, false);
	}
}
