// Stand-in for the host framework: a create command that collects the attribute values of the form by attribute name.
package com.cyrarix.element.meta.gui;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import com.cyrarix.basic.config.InstantiationContext;
import com.cyrarix.element.meta.AttributeUpdate;
import com.cyrarix.element.meta.form.AttributeFormContext;
import com.cyrarix.knowledge.wrap.Wrapper;
import com.cyrarix.layout.form.FormContainer;
import com.cyrarix.layout.form.FormField;
import com.cyrarix.layout.form.component.AbstractCreateCommandHandler;
import com.cyrarix.layout.form.model.SelectField;
import com.cyrarix.mig.html.layout.LayoutComponent;

public abstract class AbstractCreateAttributedCommandHandler extends AbstractCreateCommandHandler {

	/**
	 * Creates an {@link AbstractCreateAttributedCommandHandler} from its configuration.
	 */
	public AbstractCreateAttributedCommandHandler(InstantiationContext context, AbstractCreateCommandHandler.Config config) {
		super(context, config);
	}

	/**
	 * Collects the values of the form (attribute fields by attribute name, other fields by field
	 * name) and creates the object from them.
	 */
	@Override
	public Object createObject(LayoutComponent component, Object createContext, FormContainer formContainer,
			Map<String, Object> arguments) {
		Map<String, Object> values = new HashMap<>();
		if (formContainer != null) {
			for (Iterator<? extends FormField> it = formContainer.getDescendantFields(); it.hasNext();) {
				FormField field = it.next();
				values.put(field.getName(), valueOf(field));
			}
			if (formContainer instanceof AttributeFormContext) {
				for (Map.Entry<String, AttributeUpdate> entry : ((AttributeFormContext) formContainer)
					.getAttributeUpdates().entrySet()) {
					FormField field = formContainer.getField(entry.getKey());
					if (field != null && entry.getValue().getAttribute() != null) {
						values.put(entry.getValue().getAttribute().getName(), valueOf(field));
					}
				}
			}
		}
		return createNewObjectFromMap(values, createContext instanceof Wrapper ? (Wrapper) createContext : null);
	}

	private static Object valueOf(FormField field) {
		if (field instanceof SelectField && !((SelectField) field).isMultiple()) {
			return ((SelectField) field).getSingleSelection();
		}
		return field.getValue();
	}

	/**
	 * Creates the new object from the given values (by attribute name).
	 */
	public Wrapper createNewObjectFromMap(Map<String, Object> values, Wrapper model) {
		return createNewObject(values, model);
	}

	/**
	 * Creates the new object from the given values (by attribute name).
	 *
	 * @param model
	 *        The model of the create component.
	 */
	public abstract Wrapper createNewObject(Map<String, Object> values, Wrapper model);
}
