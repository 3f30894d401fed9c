package com.cyrarix.project.pos.template.layout.project;

import com.cyrarix.basic.config.ConfigurationException;
import com.cyrarix.basic.config.InstantiationContext;
import com.cyrarix.layout.form.component.FormComponent;
import com.cyrarix.layout.form.constraints.StringLengthConstraint;
import com.cyrarix.layout.form.model.FormContext;
import com.cyrarix.layout.form.model.FormFactory;
import com.cyrarix.layout.form.model.SelectField;
import com.cyrarix.layout.form.model.StringField;
import com.cyrarix.mig.html.layout.CommandRegistry;
import com.cyrarix.milestone.model.Milestone;
import com.cyrarix.milestone.model.MilestoneComparator;
import com.cyrarix.project.pos.stem.project.POSProject;
import com.cyrarix.project.stem.project.AbstractProjectElement;

import java.lang.invoke.MethodHandles;
import java.util.Collections;
import java.util.List;

/**
 * {@link FormComponent} for the model for creating project templates
 *
 */
public class ProjectCreateTemplateComponent extends FormComponent {

	/** name/id for the milestone field */
	public static final String FIELD_MILESTONES	= "field_ms";
	/** name/id for the name field */
	public static final String FIELD_NAME		= "field_name";
	/** name/id for the description field */
	public static final String FIELD_DESC		= "templateDescription";

	/**
	 * {@link Config} of the {@link ProjectCreateTemplateComponent}
	 *
	 */
	public interface Config extends FormComponent.Config {

		/** {@link MethodHandles.Lookup} used to access the annotations on this interface */
		MethodHandles.Lookup LOOKUP = MethodHandles.lookup();

		/**
		 * Registers the button of the {@link ProjectCreateTemplateCommandHandler}.
		 */
		@Override
		default void modifyIntrinsicCommands(CommandRegistry registry) {
			registry.registerButton(ProjectCreateTemplateCommandHandler.COMMAND);
			FormComponent.Config.super.modifyIntrinsicCommands(registry);
		}

	}

	/**
	 * Create a new {@link ProjectCreateTemplateComponent}
	 * 
	 * @param aContext
	 * @param aConfig
	 * @throws ConfigurationException
	 */
	public ProjectCreateTemplateComponent(InstantiationContext aContext, ProjectCreateTemplateComponent.Config aConfig) throws ConfigurationException {
		super(aContext, aConfig);
	}

	/** Creates a {@link FormContext} that contains the needed stuff to create project templates */
	@SuppressWarnings("unchecked")
	public FormContext createFormContext() {
		FormContext theFC = new FormContext(this);
		// Without a model the form context stays empty; the command handler then fails when it
		// looks up its fields.
		AbstractProjectElement theProject = (AbstractProjectElement) this.getModel();

		if(theProject != null) {
			List<Milestone> theStones = theProject.getMilestones();

			// Options are the project's milestones; the single selection supplies the template
			// base date.
			SelectField theMSField  = FormFactory.newSelectField(FIELD_MILESTONES, theStones, false,Collections.EMPTY_LIST,false);
			theMSField.setOptionComparator(MilestoneComparator.INSTANCE);
			theMSField.setMandatory(true);
			// Name length is limited to 1..40 characters, and the handler additionally rejects an
			// empty name.
			StringField theNameField = FormFactory.newStringField(FIELD_NAME, null, true, false, new StringLengthConstraint(1, 40));
			// The description field id equals the "templateDescription" attribute name the handler
			// writes it into.
			StringField theDescField = FormFactory.newStringField(FIELD_DESC, null, false, false, new StringLengthConstraint(0, 1024));

			theFC.addMember(theMSField);
			theFC.addMember(theNameField);
			theFC.addMember(theDescField);
		}

		return theFC;
	}

	/**
	 * This method checks if this component supports the given internalModel.
	 * 
	 * @param anObject The object to be checked to be the internalModel of this component.
	 * 
	 * @return true if the given object can be the internalModel. False else.
	 */
	protected boolean supportsInternalModel(Object anObject) {
		// Restricts the model to POSProject, matching the handler, which only creates templates
		// for that type.
		return anObject instanceof POSProject;
	}

	/**
	 * @see com.cyrarix.layout.form.component.AbstractFormComponent#becomingInvisible()
	 */
	@Override
	protected void becomingInvisible() {
		this.invalidate();
		// The form is dropped when hidden, so the next display rebuilds it from the current
		// project's milestones and empty fields.
		this.removeFormContext();

		super.becomingInvisible();
	}
}
