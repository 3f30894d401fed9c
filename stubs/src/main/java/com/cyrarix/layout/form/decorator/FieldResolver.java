// Stand-in for the host framework: finds the field of the compared form that corresponds to a field.
package com.cyrarix.layout.form.decorator;

import com.cyrarix.layout.form.FormField;
import com.cyrarix.layout.form.model.FormContext;

public interface FieldResolver {

	/**
	 * The field of the given compared form that corresponds to the given field, or null.
	 */
	FormField findCompareField(FormField field, FormContext compareContext);
}
