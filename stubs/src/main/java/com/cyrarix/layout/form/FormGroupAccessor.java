// Stand-in for the host framework: gives the member of a form group (a table row) named by a column.
package com.cyrarix.layout.form;

import com.cyrarix.layout.Accessor;

public class FormGroupAccessor implements Accessor<Object> {

	/** The single instance. */
	public static final FormGroupAccessor INSTANCE = new FormGroupAccessor();

	private FormGroupAccessor() {
		// Singleton.
	}

	/**
	 * The member with the given name of the given form group, or null.
	 */
	@Override
	public Object getValue(Object object, String property) {
		return object instanceof FormContainer ? ((FormContainer) object).getMember(property) : null;
	}

	/**
	 * Sets the value of the field with the given name of the given form group.
	 */
	@Override
	public void setValue(Object object, String property, Object value) {
		if (object instanceof FormContainer) {
			FormField field = ((FormContainer) object).getField(property);
			if (field != null) {
				field.setValue(value);
			}
		}
	}
}
