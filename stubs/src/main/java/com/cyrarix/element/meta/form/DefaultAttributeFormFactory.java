// Stand-in for the host framework: makes the form field that edits one attribute, chosen by the kind of its value.
package com.cyrarix.element.meta.form;

import java.text.DateFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;

import com.cyrarix.basic.Configuration;
import com.cyrarix.basic.ConfigurationError;
import com.cyrarix.element.meta.AttributeUpdate;
import com.cyrarix.element.meta.AttributeUpdateContainer;
import com.cyrarix.layout.form.FormField;
import com.cyrarix.layout.form.FormMember;
import com.cyrarix.layout.form.model.BooleanField;
import com.cyrarix.layout.form.model.ComplexField;
import com.cyrarix.layout.form.model.SelectField;
import com.cyrarix.layout.form.model.StringField;
import com.cyrarix.model.TLEnumeration;

public class DefaultAttributeFormFactory {

	/** The configuration property naming the class of the application's factory. */
	private static final String IMPLEMENTATION = "implementation";

	/**
	 * The factory of the application: of the class set as "implementation" in the configuration of
	 * this class (a plain {@link DefaultAttributeFormFactory} if none is set).
	 */
	public static DefaultAttributeFormFactory getInstance() {
		String className = Configuration.getConfiguration(DefaultAttributeFormFactory.class).getValue(IMPLEMENTATION,
			DefaultAttributeFormFactory.class.getName());
		try {
			return Class.forName(className).asSubclass(DefaultAttributeFormFactory.class).getDeclaredConstructor()
				.newInstance();
		} catch (ReflectiveOperationException ex) {
			throw new ConfigurationError("No attribute form factory class " + className + ".", ex);
		}
	}

	/**
	 * Creates the field with the given name for the attribute of the given update: a yes/no field
	 * for a boolean value, a date or number field, a select field over the elements of the list of
	 * a list attribute, a select field for a collection or an object, otherwise a text field. The
	 * field starts with the update's value and is mandatory if the update is.
	 *
	 * @param container
	 *        All updates of the form the field belongs to.
	 * @return The new field, or null if the attribute gets none.
	 */
	protected FormMember createFormMember(AttributeUpdate update, AttributeUpdateContainer container, String name) {
		Object value = update.getCorrectValues();
		FormField field;
		if (value instanceof Boolean) {
			field = new BooleanField(name);
		} else if (value instanceof Date) {
			field = new ComplexField(name, DateFormat.getDateInstance());
		} else if (value instanceof Number) {
			field = new ComplexField(name, NumberFormat.getInstance());
		} else if (update.getAttribute() != null && update.getAttribute().getType() instanceof TLEnumeration) {
			field = new SelectField(name, ((TLEnumeration) update.getAttribute().getType()).getClassifiers(),
				update.getAttribute().isMultiple(), false);
		} else if (value instanceof Collection) {
			field = new SelectField(name, new ArrayList<>((Collection<?>) value), true, false);
		} else if (value == null || value instanceof String) {
			field = new StringField(name);
		} else {
			field = new SelectField(name, Collections.singletonList(value), false, false);
		}
		field.initializeField(value);
		field.setDisabled(update.isDisabled());
		field.setMandatory(update.isMandatory());
		field.setLabel(update.getAttribute() == null ? name : update.getAttribute().getName());
		return field;
	}
}
