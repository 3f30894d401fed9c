// Stand-in for the host framework: maps a form field to its value (other objects to themselves).
package com.cyrarix.layout.form.util;

import com.cyrarix.basic.col.Mapping;
import com.cyrarix.layout.form.FormField;

public class FormFieldValueMapping implements Mapping<Object, Object> {

	/** The single instance. */
	public static final FormFieldValueMapping INSTANCE = new FormFieldValueMapping();

	private FormFieldValueMapping() {
		// Singleton.
	}

	@Override
	public Object map(Object input) {
		return input instanceof FormField ? ((FormField) input).getValue() : input;
	}
}
