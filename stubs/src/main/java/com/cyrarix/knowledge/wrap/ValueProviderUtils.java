// Stand-in for the host framework: copies values between form fields and wrapper attributes.
package com.cyrarix.knowledge.wrap;

import com.cyrarix.layout.form.FormContainer;
import com.cyrarix.layout.form.FormField;

public class ValueProviderUtils {

	/**
	 * Sets the attribute of the given name of the wrapper to the value of the form field of the
	 * same name; does nothing if the form has no such field.
	 */
	public static void setAttribute(String name, FormContainer form, Wrapper wrapper) {
		if (!form.hasMember(name)) {
			return;
		}
		FormField field = form.getField(name);
		if (field != null) {
			wrapper.setValue(name, field.getValue());
		}
	}

}
