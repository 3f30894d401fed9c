// Stand-in for the host framework: a create component whose form has one field per attribute of the type to create.
package com.cyrarix.element.meta.gui;

import com.cyrarix.basic.config.InstantiationContext;
import com.cyrarix.element.meta.AttributeUpdate;
import com.cyrarix.element.meta.form.AttributeFormContext;
import com.cyrarix.layout.form.component.AbstractCreateComponent;
import com.cyrarix.layout.form.model.FormContext;
import com.cyrarix.model.TLClass;
import com.cyrarix.model.TLClassPart;
import com.cyrarix.model.TLStructuredTypePart;
import com.cyrarix.model.annotate.Visibility;

public class CreateAttributedComponent extends AbstractCreateComponent {

	/**
	 * Configuration of a {@link CreateAttributedComponent}.
	 */
	public interface Config extends AbstractCreateComponent.Config {
		// No further properties.
	}

	/**
	 * Creates a {@link CreateAttributedComponent} from its configuration.
	 */
	public CreateAttributedComponent(InstantiationContext context, Config config) {
		super(context, config);
	}

	/**
	 * The type of the objects to create; none is configured in the stand-in.
	 */
	public TLClass getMetaElement() {
		return null;
	}

	/**
	 * The visibility of the field of the given attribute; by default editable.
	 */
	protected Visibility getAttributeVisibility(TLStructuredTypePart attribute) {
		return Visibility.EDITABLE;
	}

	/**
	 * Creates the form with a field for each attribute of {@link #getMetaElement()} that is not
	 * hidden.
	 */
	@Override
	public FormContext createFormContext() {
		AttributeFormContext formContext = new AttributeFormContext(getResPrefix());
		TLClass type = getMetaElement();
		if (type != null) {
			for (TLClassPart part : type.getAllClassParts()) {
				if (getAttributeVisibility(part) == Visibility.HIDDEN) {
					continue;
				}
				formContext.addAttributeField(MetaAttributeGUIHelper.getAttributeID(part, null),
					new AttributeUpdate(null, part));
			}
		}
		return formContext;
	}
}
