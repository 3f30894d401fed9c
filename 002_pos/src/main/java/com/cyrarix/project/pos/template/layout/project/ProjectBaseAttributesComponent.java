package com.cyrarix.project.pos.template.layout.project;

import com.cyrarix.basic.CollectionUtil;
import com.cyrarix.basic.col.Filter;
import com.cyrarix.basic.config.ConfigurationException;
import com.cyrarix.basic.config.InstantiationContext;
import com.cyrarix.element.structured.StructuredElement;
import com.cyrarix.knowledge.wrap.Wrapper;
import com.cyrarix.layout.form.FormField;
import com.cyrarix.layout.form.FormMember;
import com.cyrarix.layout.form.ValueListener;
import com.cyrarix.layout.form.component.FormComponent;
import com.cyrarix.layout.form.model.AbstractFormField;
import com.cyrarix.layout.form.model.ComplexField;
import com.cyrarix.layout.form.model.FormContext;
import com.cyrarix.layout.form.model.FormFactory;
import com.cyrarix.layout.form.model.SelectField;
import com.cyrarix.layout.form.model.StringField;
import com.cyrarix.milestone.util.MilestoneVetoException;
import com.cyrarix.project.pos.project.create.step.BaseAttributesComponent;
import com.cyrarix.project.pos.template.model.project.template.ProjectTemplateFactory;
import com.cyrarix.project.pos.template.model.project.template.ProjectTemplateProject;
import com.cyrarix.project.pos.template.model.project.template.ProjectTemplateRoot;
import com.cyrarix.project.pos.template.project.template.ValidityConstraint;
import com.cyrarix.project.stem.project.Project;

import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * Contains an additional field with a selection list with all active
 * templates and a date field for the template's basedate (for calculating the default dates of tasks
 * with relative dates)<br>
 * In this StepComponent the start-date and the end-date could be entered,
 * in case no template was selected<br>
 * 
 */
public class ProjectBaseAttributesComponent extends BaseAttributesComponent {

	/**
	 * the template selection field
	 */
	public static final String FIELD_NAME_TEMPLATE = "template";
	
	
	/**
	 * the basedate for the chosen templates
	 */
	public static final String FIELD_NAME_BASE_DATE = "baseDate";
	
	/**
	 * the readonly description of the chosen template
	 */
	public static final String FIELD_NAME_TEMPLATE_DESCRIPTION = "templateDescription";

	/**
	 * Creates a new {@link ProjectBaseAttributesComponent} from configuration.
	 * 
	 * @param context
	 *        The configuration context.
	 * @param aAtts
	 *        The configuration.
	 * @throws ConfigurationException
	 *         when configuration is invalid
	 */
	public ProjectBaseAttributesComponent(InstantiationContext context, FormComponent.Config aAtts) throws ConfigurationException {
		super(context, aAtts);
	}

	@Override
	public FormContext createFormContext() {
		// Basis-FormContext
		final FormContext theContext = super.createFormContext();

		// Template-Auswahlliste
		SelectField templateField = addTemplateField(theContext);

		// Basis-datum für Auswahlliste
		ComplexField baseDateField = addBaseDateField(theContext);

		// These names come from the base component's context; a missing member yields a null that
		// the listener below would dereference.
		FormMember startDateField = theContext.getMember("startDate");
		FormMember endDateField = theContext.getMember("endDate");
		FormMember templateDescriptionField = theContext.getMember(FIELD_NAME_TEMPLATE_DESCRIPTION);
		// Wenn eine Vorlage ausgewählt wurde, müssen die Felder für
		// Beginn und Ende ausgeblendet werden

		TemplateSelectionListener templateListener =
			new TemplateSelectionListener(baseDateField, templateDescriptionField, startDateField, endDateField);
		// The listener is added after the base date and description fields exist, because it
		// toggles both of them.
		templateField.addValueListener(templateListener);
		// Initialen Status vorbereiten
		templateListener.valueChanged(templateField, templateField.getValue(), templateField.getValue());
		return theContext;
	}
	
	/**
     * {@link ValueListener} that fills the template description field with the description
     * of the chosen template.
     * 
     */
    public static class TemplateValueListener implements ValueListener {
        
        private StringField theDescField;

        /**
         * Creates a {@link TemplateValueListener}.
         */
        public TemplateValueListener(StringField theDescriptionField) {
            theDescField = theDescriptionField;
        }

        @SuppressWarnings("unchecked")
        @Override
        public void valueChanged(FormField aField, Object aOldValue, Object aNewValue) {
            // The select field holds a collection; only a single selected element is looked at
            // here.
            Object theValue = CollectionUtil.getSingleValueFrom((Collection<Object>)aNewValue);
            // When the selection is cleared or not a template project, the previous description is
            // left in place.
            if (theValue instanceof ProjectTemplateProject) {
                theDescField.setValue(((ProjectTemplateProject)theValue).getValue("templateDescription"));
            }
        }
        
    }
	
	/**
	 * Accepts only template projects whose owners include the given owner and that pass the
	 * validity constraint; everything else is rejected.
	 */
	class MatchingTemplate implements Filter<StructuredElement> {

		private final Object owner;
		
		/**Creates a {@link MatchingTemplate} filter. */
		public MatchingTemplate(Object owner) {
			this.owner = owner;
		}
		
		@Override
		public boolean accept(StructuredElement template) {
			if (template instanceof ProjectTemplateProject) {
				ProjectTemplateProject projectTemplate = (ProjectTemplateProject) template;
				if (projectTemplate.getTemplateOwners().contains(owner)) {
					return ValidityConstraint.INSTANCE.checkAsBoolean(projectTemplate);
				} else {
					return false;
				}
			} else {
				return false;
			}
		}
		
	}
	
	/**
	 * Adds a field with name {@link #FIELD_NAME_TEMPLATE}.
	 * The Field is filled with all valid templates whose template owners
	 * contain the model of the dialog parent.
	 * 
	 * @param theContext
	 *        The {@link FormContext} to enhance.
	 */
	protected SelectField addTemplateField(FormContext theContext) {
		List<?> templates;
		ProjectTemplateRoot templateRoot = ProjectTemplateFactory.getInstance().getRootProjectTemplate();
		// The candidate list is fixed when the form is built; it is filtered by the dialog
		// parent's model as owner.
		templates = templateRoot.getChildren(new MatchingTemplate(getDialogParent().getModel()));
		SelectField templateSelect =
			FormFactory.newSelectField(FIELD_NAME_TEMPLATE, templates, false, Collections.EMPTY_LIST, false, false,
				AbstractFormField.NO_CONSTRAINT);

		// Initialisieren mit Beschreibungstext
		StringField theTemplateDescriptionField = FormFactory.newStringField(FIELD_NAME_TEMPLATE_DESCRIPTION, null, true);
		// This listener is registered before the selection listener added in createFormContext, so
		// the description is filled before it is made visible.
		templateSelect.addValueListener(new TemplateValueListener(theTemplateDescriptionField));

		theContext.addMember(templateSelect);
		theContext.addMember(theTemplateDescriptionField);
		return templateSelect;
	}
	
	/**
	 * Adds Basedate for templates.
	 *
	 * @see ProjectBaseAttributesComponent#FIELD_NAME_BASE_DATE
	 */
	protected ComplexField addBaseDateField(FormContext context) { 
		// Not mandatory at creation; the selection listener makes it mandatory only while a
		// template is chosen.
		ComplexField baseDateField = FormFactory.newDateField(FIELD_NAME_BASE_DATE, null, true, true, false, null); 
		context.addMember(baseDateField); 
		return baseDateField; 
	}
	
	@Override
	protected List<String> getExcludeList() {
		return super.getExcludeList();
	}
	
	/**
	 * The {@link ValueListener} which handles the visibility of the start- and enddate, based upon the
	 * selected template
	 */
	private class TemplateSelectionListener implements ValueListener {
		private FormMember _baseDateField;

		private FormMember _startDateField;

		private FormMember _endDateField;

		private FormMember _templateDescField;

		/**
		 * Creates a {@link TemplateSelectionListener}.
		 */
		public TemplateSelectionListener(FormMember baseDateField, FormMember templateDescriptionField, FormMember startDateField,
				FormMember endDateField) {
			_baseDateField = baseDateField;
			_startDateField = startDateField;
			_endDateField = endDateField;
			_templateDescField = templateDescriptionField;
		}

		/**
		 * Ausblenden, wenn ein Template ausgewählt ist
		 */
		@SuppressWarnings("unchecked")
		@Override
		public void valueChanged(FormField field, Object oldValue, Object newValue) {
			// An empty or null selection means no template: manual start and end dates are
			// required and the base date is hidden and optional. Any selection swaps these roles.
			if (CollectionUtil.isEmptyOrNull((Collection<?>) newValue)) {
				// Einblenden Anfangs- und Enddatum; ausblenden Basisdatum
				_startDateField.setVisible(true);
				_endDateField.setVisible(true);
				_startDateField.setMandatory(true);
				_endDateField.setMandatory(true);
				_baseDateField.setVisible(false);
				_baseDateField.setMandatory(false);
				_templateDescField.setVisible(false);
			} else {
				// Ausblenden Anfangs- und Enddatum; einblenden Basisdatum
				_startDateField.setVisible(false);
				_endDateField.setVisible(false);
				_startDateField.setMandatory(false);
				_endDateField.setMandatory(false);
				_baseDateField.setVisible(true);
				_baseDateField.setMandatory(true);
				_templateDescField.setVisible(true);
			}
		}
	}
			
	@Override
	protected void setProjectStartEndDate(Wrapper aWrapper) throws MilestoneVetoException {
		FormContext context = getFormContext();
		boolean useTemplate = false;
		
		// The template field may be absent from the context, so its existence is checked before
		// its value is read.
		if (context.hasMember(FIELD_NAME_TEMPLATE )
				&& !CollectionUtil.isEmptyOrNull((Collection<?>) context.getField(FIELD_NAME_TEMPLATE).getValue())) {
			useTemplate = true;
		}
		
		// With a template chosen, dates are derived from the template and the start and end fields
		// are ignored.
		if (!useTemplate && context.hasMember("startDate") && context.hasMember("endDate")) {
			Date startDate = (Date) context.getField("startDate").getValue();
			Date endDate = (Date) context.getField("endDate").getValue();
			
			Project project = (Project)aWrapper;
			// Both dates must be present; if either is null the project dates are left unchanged.
			if(startDate != null && endDate != null) {
				project.setStartEnd(startDate, endDate);	
			}
		}
	}
		
	
}
