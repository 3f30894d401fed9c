/*
 * Builds the form for entering a new stakeholder and turns the submitted form into a stakeholder
 * contact. The form has a unique name, one type chosen from a fixed list, and an optional
 * description. The create handler reads these three fields back by the same names. The name check
 * uses this component's resource prefix for its error message.
 */
package com.cyrarix.project.stem.layout.stakeholder;

import com.cyrarix.basic.config.ConfigurationException;
import com.cyrarix.basic.config.InstantiationContext;
import com.cyrarix.basic.config.annotation.defaults.StringDefault;
import com.cyrarix.contact.business.ContactFactory;
import com.cyrarix.knowledge.wrap.list.FastList;
import com.cyrarix.knowledge.wrap.list.FastListElement;
import com.cyrarix.layout.form.CheckException;
import com.cyrarix.layout.form.Constraint;
import com.cyrarix.layout.form.FormContainer;
import com.cyrarix.layout.form.FormField;
import com.cyrarix.layout.form.component.AbstractCreateCommandHandler;
import com.cyrarix.layout.form.component.AbstractCreateComponent;
import com.cyrarix.layout.form.constraints.SelectionSizeConstraint;
import com.cyrarix.layout.form.constraints.StringLengthConstraint;
import com.cyrarix.layout.form.model.FormContext;
import com.cyrarix.layout.form.model.FormFactory;
import com.cyrarix.layout.form.model.SelectField;
import com.cyrarix.layout.form.model.StringField;
import com.cyrarix.mig.html.layout.LayoutComponent;
import com.cyrarix.project.stem.stakeholder.Stakeholder;
import com.cyrarix.util.Resources;

import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Creates a new {@link Stakeholder} if form data is provided
 */
public class CreateStakeholderComponent extends AbstractCreateComponent {

	/**
	 * Configuration options for {@link CreateStakeholderComponent}
	 */
	public interface Config extends AbstractCreateComponent.Config {

		/**
		 * Meta life cycle handler called when a new object is created.
		 */
		@Override
		@StringDefault(value = StakeholderCreateHandler.COMMAND_ID)
		String getCreateHandler();

	}

	/**
	 * Create the instance from its configuration.
	 */
	public CreateStakeholderComponent(InstantiationContext context, Config someAttrs) throws ConfigurationException {
		super(context, someAttrs);
	}

	@Override
	public FormContext createFormContext() {
		// The type choices come from the fast list named stakeholder.types, read anew each time
		// the form is built.
		List<?> theOptions = FastList.getFastList("stakeholder.types").elements();
		// The uniqueness constraint is attached when the field is created; the length rule is
		// added after it.
		StringField theNameField =
			FormFactory.newStringField("name", "", true, false, new UniqueStakeholderNameContraint());
		// The name must have 1 to 128 characters; an empty name fails here.
		theNameField.addConstraint(new StringLengthConstraint(1, 128));

		// Starts with no selection; SelectionSizeConstraint(1) requires exactly one type to be
		// chosen.
		SelectField theTypeField =
			FormFactory.newSelectField("stakeholderType", theOptions, false, Collections.emptyList(), true,
				false, new SelectionSizeConstraint(1));
		// The description may be empty but is limited to 255 characters.
		StringField theDescriptionField =
			FormFactory.newStringField("description",
				"", false, false, new StringLengthConstraint(0, 255));

		// The field names given here are the keys createObject uses, so renaming one requires
		// changing both places.
		FormContext theContext =
			new FormContext("stakeholderCreate", getResPrefix(), new FormField[] { theNameField, theTypeField,
				theDescriptionField });

		return theContext;
	}

	/**
	 * Handler that creates a new Stakeholder object
	 * 
	 */
	public static class StakeholderCreateHandler extends AbstractCreateCommandHandler {

		/** The id of this command. */
		public static final String COMMAND_ID = "stakeholderCreate";

		/** 
	     * Create the instance from its configuration.
		 */
		public StakeholderCreateHandler(InstantiationContext context, AbstractCreateCommandHandler.Config config) {
			super(context, config);
		}

		@Override
		public Object createObject(LayoutComponent component, Object createContext, FormContainer formContainer,
				Map<String, Object> arguments) {
			// Reads fields by the names set in createFormContext; a missing field would give null
			// and fail on the next call.
			FormField theNameField = formContainer.getField("name");
			String theName = (String) theNameField.getValue();
			SelectField theSelectionField = (SelectField) formContainer.getField("stakeholderType");
			StringField theDescriptionField = (StringField) formContainer.getField("description");

			Stakeholder theStakeholder = null;

			// The contact factory builds a contact of type Stakeholder, and the cast assumes that
			// type yields a Stakeholder.
			theStakeholder = (Stakeholder) ContactFactory.getInstance().createNewContact(theName,
				"Stakeholder");
			// The single selected option is cast to FastListElement, as the options come from a
			// fast list.
			theStakeholder.setStakeholderType((FastListElement) theSelectionField.getSingleSelection());
			theStakeholder.setDescription(theDescriptionField.getAsString());

			return theStakeholder;
		}
	}

	/** {@link Constraint} ensuring that the name of the new stakeholder is unique. */
	private class UniqueStakeholderNameContraint implements Constraint {
		/**
		 * Throws instead of returning false, so the message keyed nameNotUnique under this
		 * component's resource prefix reaches the user. It is an inner class so it can reach
		 * getResPrefix.
		 */
		@Override
		public boolean check(Object aValue) throws CheckException {
			String theName = (String) aValue;
			if (!Stakeholder.isUniqueName(theName)) {
				throw new CheckException(Resources.getInstance().getString(
					getResPrefix().key("nameNotUnique")));
			}
			return true;
		}
	}

}
