// Stand-in for the host framework: a create command that creates a child of a structured element.
package com.cyrarix.element.layout.structured;

import java.util.Map;

import com.cyrarix.basic.config.InstantiationContext;
import com.cyrarix.element.structured.StructuredElement;
import com.cyrarix.layout.form.FormContainer;
import com.cyrarix.layout.form.FormField;
import com.cyrarix.layout.form.component.AbstractCreateCommandHandler;
import com.cyrarix.layout.form.model.SelectField;
import com.cyrarix.mig.html.layout.LayoutComponent;
import com.cyrarix.model.TLClass;
import com.cyrarix.util.error.TopLogicException;

public class StructuredElementCreateHandler extends AbstractCreateCommandHandler {

	/** Name of the field with the name of the new element. */
	private static final String NAME_FIELD = StructuredElementCreateComponent.NAME_FIELD;

	/** Name of the field with the type of the new element. */
	private static final String TYPE_FIELD = StructuredElementCreateComponent.TYPE_FIELD;

	/**
	 * Creates a {@link StructuredElementCreateHandler} from its configuration.
	 */
	public StructuredElementCreateHandler(InstantiationContext context, AbstractCreateCommandHandler.Config config) {
		super(context, config);
	}

	/**
	 * Creates a child of the create context (or of the component's model) with the name and type
	 * given in the fields {@link #NAME_FIELD} and {@link #TYPE_FIELD}.
	 */
	@Override
	public Object createObject(LayoutComponent component, Object createContext, FormContainer formContainer,
			Map<String, Object> arguments) {
		Object parent = createContext instanceof StructuredElement ? createContext : component.getModel();
		if (!(parent instanceof StructuredElement)) {
			throw new TopLogicException(StructuredElementCreateHandler.class, "noParent", new Object[] { parent });
		}
		String name = textOf(formContainer, NAME_FIELD);
		Object type = valueOf(formContainer, TYPE_FIELD);
		if (type instanceof TLClass) {
			return createChild((StructuredElement) parent, (TLClass) type, name);
		}
		return ((StructuredElement) parent).createChild(name, type == null ? null : type.toString());
	}

	/**
	 * Creates a child of the given type and name below the given parent.
	 */
	public StructuredElement createChild(StructuredElement parent, TLClass type, String name) {
		return parent.createChild(name, type);
	}

	private static String textOf(FormContainer container, String fieldName) {
		Object value = valueOf(container, fieldName);
		return value == null ? null : value.toString();
	}

	private static Object valueOf(FormContainer container, String fieldName) {
		FormField field = container == null ? null : container.getField(fieldName);
		if (field == null) {
			return null;
		}
		return field instanceof SelectField ? ((SelectField) field).getSingleSelection() : field.getValue();
	}
}
