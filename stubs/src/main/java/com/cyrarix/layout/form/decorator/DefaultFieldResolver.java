// Stand-in for the host framework: finds the compared field by the qualified name of the field.
package com.cyrarix.layout.form.decorator;

import com.cyrarix.layout.form.FormContainer;
import com.cyrarix.layout.form.FormField;
import com.cyrarix.layout.form.FormMember;
import com.cyrarix.layout.form.model.FormContext;

public class DefaultFieldResolver implements FieldResolver {

	/** The single instance. */
	public static final DefaultFieldResolver INSTANCE = new DefaultFieldResolver();

	private DefaultFieldResolver() {
		// Singleton.
	}

	@Override
	public FormField findCompareField(FormField field, FormContext compareContext) {
		return fieldForQualifiedName(compareContext, field.getQualifiedName());
	}

	/**
	 * The field below the given form context with the given qualified name (names joined by
	 * dots), or null.
	 */
	public static FormField fieldForQualifiedName(FormContext context, String qualifiedName) {
		if (context == null || qualifiedName == null) {
			return null;
		}
		FormMember current = context;
		for (String name : qualifiedName.split("\\.")) {
			if (!(current instanceof FormContainer)) {
				return null;
			}
			current = ((FormContainer) current).getMember(name);
			if (current == null) {
				return null;
			}
		}
		return current instanceof FormField ? (FormField) current : null;
	}
}
