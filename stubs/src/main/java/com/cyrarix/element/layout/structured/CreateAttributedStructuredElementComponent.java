// Stand-in for the host framework: a create component for a new child of a structured element with one field per attribute.
package com.cyrarix.element.layout.structured;

import java.util.Map;

import com.cyrarix.basic.config.InstantiationContext;
import com.cyrarix.element.meta.gui.AbstractCreateAttributedCommandHandler;
import com.cyrarix.element.meta.gui.CreateAttributedComponent;
import com.cyrarix.element.structured.StructuredElement;
import com.cyrarix.knowledge.wrap.Wrapper;
import com.cyrarix.layout.form.component.AbstractCreateCommandHandler;
import com.cyrarix.model.TLClass;
import com.cyrarix.model.TLClassPart;
import com.cyrarix.util.error.TopLogicException;

public class CreateAttributedStructuredElementComponent extends CreateAttributedComponent {

	/**
	 * Configuration of a {@link CreateAttributedStructuredElementComponent}.
	 */
	public interface Config extends CreateAttributedComponent.Config {
		// No further properties.
	}

	/**
	 * Creates a {@link CreateAttributedStructuredElementComponent} from its configuration.
	 */
	public CreateAttributedStructuredElementComponent(InstantiationContext context, Config config) {
		super(context, config);
	}

	/**
	 * Creates a child of a structured element from the values of the form: its name (value
	 * "name"), its type (value "create_parameter_type", or "_parameter_type" in a map of values; a
	 * type or the name of one) and the values of its attributes (by attribute name).
	 */
	public static class CreateAttributedStructuredElementCommandHandler extends AbstractCreateAttributedCommandHandler {

		/**
		 * Creates a {@link CreateAttributedStructuredElementCommandHandler} from its
		 * configuration.
		 */
		public CreateAttributedStructuredElementCommandHandler(InstantiationContext context,
				AbstractCreateCommandHandler.Config config) {
			super(context, config);
		}

		@Override
		public Wrapper createNewObject(Map<String, Object> values, Wrapper model) {
			if (!(model instanceof StructuredElement)) {
				throw new TopLogicException(CreateAttributedStructuredElementCommandHandler.class, "noParent",
					new Object[] { model });
			}
			StructuredElement parent = (StructuredElement) model;
			Object nameValue = values.get(StructuredElementCreateComponent.NAME_FIELD);
			String name = nameValue == null ? null : nameValue.toString();
			Object type = values.containsKey(StructuredElementCreateComponent.TYPE_FIELD)
				? values.get(StructuredElementCreateComponent.TYPE_FIELD) : values.get("_parameter_type");
			StructuredElement child;
			if (type instanceof TLClass) {
				child = parent.createChild(name, (TLClass) type);
				for (TLClassPart part : ((TLClass) type).getAllClassParts()) {
					String attribute = part.getName();
					if (values.containsKey(attribute) && !StructuredElementCreateComponent.NAME_FIELD.equals(attribute)) {
						child.setValue(attribute, values.get(attribute));
					}
				}
			} else {
				child = parent.createChild(name, type == null ? null : type.toString());
			}
			return child;
		}
	}
}
