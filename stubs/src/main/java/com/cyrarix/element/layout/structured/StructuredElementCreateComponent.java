// Stand-in for the host framework: a create component whose form asks for the name and the type of a new child of a structured element.
package com.cyrarix.element.layout.structured;

import java.util.ArrayList;
import java.util.List;

import com.cyrarix.basic.config.InstantiationContext;
import com.cyrarix.basic.config.annotation.Name;
import com.cyrarix.element.structured.StructuredElement;
import com.cyrarix.layout.form.component.AbstractCreateComponent;
import com.cyrarix.layout.form.model.FormContext;
import com.cyrarix.layout.form.model.FormFactory;
import com.cyrarix.layout.form.model.SelectField;
import com.cyrarix.layout.form.model.StringField;
import com.cyrarix.mig.html.layout.LayoutComponent;

public class StructuredElementCreateComponent extends AbstractCreateComponent {

	/** Name of the field with the name of the new element. */
	public static final String NAME_FIELD = "name";

	/** Name of the field with the type of the new element. */
	public static final String TYPE_FIELD = "create_parameter_type";

	/**
	 * Configuration of a {@link StructuredElementCreateComponent}.
	 */
	public interface Config extends AbstractCreateComponent.Config {

		/**
		 * The names of further date fields of the form (e.g. the dates of the new element), none
		 * by default.
		 */
		@Name("dateFields")
		List<String> getDateFields();
	}

	/**
	 * Creates a {@link StructuredElementCreateComponent} from its configuration.
	 */
	public StructuredElementCreateComponent(InstantiationContext context, Config config) {
		super(context, config);
	}

	/**
	 * A form with a mandatory name field and a mandatory type field whose options are the child
	 * types of the structured element the new element is created below, and the configured date
	 * fields.
	 */
	@Override
	public FormContext createFormContext() {
		FormContext formContext = new FormContext(this);
		StringField nameField = FormFactory.newStringField(NAME_FIELD);
		nameField.setMandatory(true);
		formContext.addMember(nameField);
		List<Object> types = new ArrayList<>();
		StructuredElement parent = getParentElement();
		if (parent != null) {
			types.addAll(parent.getChildrenTypes());
		}
		SelectField typeField = FormFactory.newSelectField(TYPE_FIELD, types);
		typeField.setMandatory(true);
		if (types.size() == 1) {
			typeField.initSingleSelection(types.get(0));
		}
		formContext.addMember(typeField);
		if (getConfig() instanceof Config) {
			for (String dateField : ((Config) getConfig()).getDateFields()) {
				formContext.addMember(FormFactory.newDateField(dateField, null, false));
			}
		}
		return formContext;
	}

	/**
	 * The structured element the new element is created below: the model of this component or of
	 * its master.
	 */
	protected StructuredElement getParentElement() {
		if (getModel() instanceof StructuredElement) {
			return (StructuredElement) getModel();
		}
		LayoutComponent master = getMaster();
		Object masterModel = master == null ? null : master.getModel();
		return masterModel instanceof StructuredElement ? (StructuredElement) masterModel : null;
	}
}
