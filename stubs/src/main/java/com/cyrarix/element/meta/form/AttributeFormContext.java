// Stand-in for the host framework: a form context whose fields edit attributes of model objects.
package com.cyrarix.element.meta.form;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import com.cyrarix.element.meta.AttributeUpdate;
import com.cyrarix.element.meta.AttributeUpdateContainer;
import com.cyrarix.layout.ResourceView;
import com.cyrarix.layout.form.FormField;
import com.cyrarix.layout.form.model.FormContext;
import com.cyrarix.layout.form.model.SelectField;

public class AttributeFormContext extends FormContext {

	private final Map<String, AttributeUpdate> _updates = new LinkedHashMap<>();

	/**
	 * Creates an empty attribute form context.
	 */
	public AttributeFormContext(ResourceView resources) {
		super("attributeFormContext", resources);
	}

	/**
	 * Adds a field with the given name editing the attribute described by the given update, made by
	 * the application's {@link DefaultAttributeFormFactory#getInstance() form factory}.
	 */
	public FormField addAttributeField(String name, AttributeUpdate update) {
		FormField field = (FormField) DefaultAttributeFormFactory.getInstance().createFormMember(update, null, name);
		addMember(field);
		_updates.put(name, update);
		return field;
	}

	/**
	 * The updates of the attribute fields, by the names of the fields.
	 */
	public Map<String, AttributeUpdate> getAttributeUpdates() {
		return Collections.unmodifiableMap(_updates);
	}

	/**
	 * The attribute updates of this form; each takes the current value of its field first.
	 */
	public AttributeUpdateContainer getAttributeUpdateContainer() {
		for (Map.Entry<String, AttributeUpdate> entry : _updates.entrySet()) {
			FormField field = getField(entry.getKey());
			if (field == null) {
				continue;
			}
			Object value = field.getValue();
			if (field instanceof SelectField && !((SelectField) field).isMultiple()) {
				value = ((SelectField) field).getSingleSelection();
			}
			entry.getValue().setValue(value);
		}
		return new AttributeUpdateContainer(_updates.values());
	}
}
