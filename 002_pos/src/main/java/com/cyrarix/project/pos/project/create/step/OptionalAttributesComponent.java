package com.cyrarix.project.pos.project.create.step;

import com.cyrarix.basic.config.ConfigurationException;
import com.cyrarix.basic.config.InstantiationContext;
import com.cyrarix.layout.form.component.FormComponent;
import com.cyrarix.layout.form.model.FormContext;
import com.cyrarix.model.TLClassPart;

/**
 * Step of the create project assistant for the optional attributes of the new project: the
 * attributes of the project type that are not mandatory (no type, start or end date field).
 * 
 * @see BaseAttributesComponent
 */
public class OptionalAttributesComponent extends BaseAttributesComponent {

	/**
	 * Creates a {@link OptionalAttributesComponent} from configuration.
	 */
	public OptionalAttributesComponent(InstantiationContext context, FormComponent.Config aAtts)
			throws ConfigurationException {
		super(context, aAtts);
	}

	@Override
	public FormContext createFormContext() {
		return createAttributesContext();
	}

	/**
	 * The attributes of the project type that are not mandatory, apart from the name.
	 */
	@Override
	protected boolean isStepAttribute(TLClassPart anAttribute) {
		return !anAttribute.isMandatory() && !BaseAttributesComponent.ATTRIBUTE_NAME.equals(anAttribute.getName());
	}

}
