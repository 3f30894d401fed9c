package com.cyrarix.project.pos.template.layout.project;

import com.cyrarix.basic.CollectionUtil;
import com.cyrarix.basic.col.TypedAnnotatable;
import com.cyrarix.basic.config.ConfigurationException;
import com.cyrarix.basic.config.InstantiationContext;
import com.cyrarix.contact.business.ContactFactory;
import com.cyrarix.layout.form.Constraint;
import com.cyrarix.layout.form.component.FormComponent;
import com.cyrarix.layout.form.model.FormContext;
import com.cyrarix.layout.form.model.FormFactory;
import com.cyrarix.layout.form.model.FormGroup;
import com.cyrarix.layout.form.model.SelectField;
import com.cyrarix.mig.html.layout.ComponentName;
import com.cyrarix.project.pos.project.create.CreateProjectController;
import com.cyrarix.project.pos.project.create.step.OptionalAttributesComponent;
import com.cyrarix.project.pos.template.model.project.template.ProjectTemplateGroup;
import com.cyrarix.project.pos.template.model.project.template.ProjectTemplatePerson;
import com.cyrarix.project.pos.template.model.project.template.ProjectTemplatePlaceholder;
import com.cyrarix.project.pos.template.project.template.wrap.ProjectTemplateNode;
import com.cyrarix.tool.boundsec.assistent.AssistentComponent;

import java.util.List;

/**
 * Specialization of {@link OptionalAttributesComponent} that collects person information based
 * on the actually provided project template.
 *
 * @see ProjectTemplateNode#getPersonPlaceHolders()
 */
public class ProjectOptionalAttributesComponent extends OptionalAttributesComponent {

	/**
	 * Property to access the {@link ProjectTemplatePlaceholder} for a UI field.
	 */
	public static final TypedAnnotatable.Property<ProjectTemplatePlaceholder> PERSON_TEMPLATE_PROPERTY =
		TypedAnnotatable.property(ProjectTemplatePlaceholder.class, "personTemplate");

	/** Name of the group containing the person fields. */
	public static final String GROUP_PERSONS = "persons";

	/**
	 * Creates a {@link ProjectOptionalAttributesComponent} from configuration.
	 */
	public ProjectOptionalAttributesComponent(InstantiationContext context, FormComponent.Config aAtts)
			throws ConfigurationException {
		super(context, aAtts);
	}

	@Override
	public FormContext createFormContext() {
		FormContext context = super.createFormContext();

		ComponentName baseAttributesStep =
			((CreateProjectController) AssistentComponent.getEnclosingAssistentComponent(this).getController())
				.getConfig().getBaseAttributesStep();
		// The template is read from the "template" field of the base attributes step in the same
		// assistant; if nothing was chosen there, only an empty persons group is added.
		ProjectTemplateNode template =
			(ProjectTemplateNode) CollectionUtil.getFirst(AssistantUtil.getField(this, baseAttributesStep, "template").getValue());

		FormGroup personsGroup = new FormGroup(GROUP_PERSONS, getResPrefix());
		context.addMember(personsGroup);
		if (template != null) {
			List allPersons = ContactFactory.getInstance().getAllContacts("PersonContact");

			// Field ids "p1", "p2", ... follow the iteration order of the placeholder map and are
			// unique only within this group.
			int id = 1;
			for (PersonTemplateAssignment assignment : template.getPersonPlaceHolders().values()) {
				ProjectTemplatePlaceholder personTemplate = assignment.personTemplate;
				boolean multiple;
				List initialSelection;
				// Group placeholders allow several persons; any other placeholder is cast to
				// ProjectTemplatePerson and allows one person.
				if (personTemplate instanceof ProjectTemplateGroup) {
					multiple = true;
					// The default value, if any, becomes the initial selection, so a template can
					// preselect people.
					initialSelection = CollectionUtil.toList(((ProjectTemplateGroup) personTemplate).getDefaultValue());
				} else {
					multiple = false;
					initialSelection = CollectionUtil.singletonOrEmptyList(((ProjectTemplatePerson) personTemplate).getDefaultValue());
				}
				boolean mandatory = assignment.mandatory;
				SelectField personField =
					createPersonField("p" + (id++), allPersons, multiple, initialSelection, mandatory, false, null,
						personTemplate);
				personsGroup.addMember(personField);
			}
		}

		return context;
	}

	/**
	 * A set of persons that are required to be mapped onto specified {@link ProjectTemplatePlaceholder} instances.
	 */
	public static class PersonTemplateAssignment {
		/**
		 * The {@link ProjectTemplatePlaceholder} to map to.
		 */
		public ProjectTemplatePlaceholder personTemplate;
		/**
		 * Whether the person must be set.
		 */
		public boolean mandatory;

		/**
		 * Creates a {@link PersonTemplateAssignment}.
		 *
		 * @param personTemplate
		 *        See {@link #personTemplate}.
		 */
		public PersonTemplateAssignment(ProjectTemplatePlaceholder personTemplate) {
			this.personTemplate = personTemplate;
		}
	}

	/**
	 * Creates a person input field to choose persons.
	 *
	 * @param theID
	 *        The ID of the field.
	 * @param options
	 *        The general set of options.
	 * @param multiple
	 *        Whether multiple persons can be input.
	 * @param initialSelection
	 *        The set of persons initially set.
	 * @param mandatory
	 *        Whether at least one person must be input.
	 * @param immutable
	 *        Whether the field is immutable.
	 * @param constraint
	 *        The input constraint.
	 * @param personTemplate
	 *        The mapping to a {@link ProjectTemplatePlaceholder}.
	 */
	protected SelectField createPersonField(String theID, List options, boolean multiple, List initialSelection,
			boolean mandatory, boolean immutable, Constraint constraint, ProjectTemplatePlaceholder personTemplate) {
		SelectField personField =
			FormFactory.newSelectField(theID, options, multiple, initialSelection, mandatory, immutable,
				constraint);
		// The label is the placeholder name, for example the role and type text built when the
		// template was created.
		personField.setLabel(personTemplate.getName());
		// The placeholder is attached to the field so that later processing can map the chosen
		// persons back to it.
		personField.set(PERSON_TEMPLATE_PROPERTY, personTemplate);
		return personField;
	}

}
