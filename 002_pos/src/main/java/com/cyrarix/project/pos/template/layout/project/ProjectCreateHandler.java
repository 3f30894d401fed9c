package com.cyrarix.project.pos.template.layout.project;

import com.cyrarix.basic.CollectionUtil;
import com.cyrarix.basic.DateUtil;
import com.cyrarix.basic.config.InstantiationContext;
import com.cyrarix.element.meta.AttributeOperations;
import com.cyrarix.event.ModelTrackingService;
import com.cyrarix.knowledge.service.KnowledgeBaseException;
import com.cyrarix.knowledge.service.KnowledgeBaseRuntimeException;
import com.cyrarix.knowledge.service.Transaction;
import com.cyrarix.layout.DisplayContext;
import com.cyrarix.layout.form.FormField;
import com.cyrarix.layout.form.model.FormGroup;
import com.cyrarix.mig.html.layout.LayoutComponent;
import com.cyrarix.model.TLStructuredTypePart;
import com.cyrarix.project.pos.orgUnit.POSOrgUnit;
import com.cyrarix.project.pos.project.create.CreateProjectController;
import com.cyrarix.project.pos.project.create.command.AssistantProjectCreateHandler;
import com.cyrarix.project.pos.stem.project.POSProject;
import com.cyrarix.project.pos.template.model.project.template.ProjectTemplateGroup;
import com.cyrarix.project.pos.template.model.project.template.ProjectTemplatePlaceholder;
import com.cyrarix.project.pos.template.model.project.template.ProjectTemplateProject;
import com.cyrarix.project.pos.template.project.template.InstantiateTemplate;
import com.cyrarix.project.pos.util.POSUtil;
import com.cyrarix.tool.boundsec.HandlerResult;
import com.cyrarix.tool.boundsec.assistent.AssistentComponent;

import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Creates a project from the given template.
 * 
 */
public class ProjectCreateHandler extends AssistantProjectCreateHandler {

	/**
	 * Creates a new {@link ProjectCreateHandler}.
	 * 
	 * @param context
	 *        The configuration context.
	 * @param config
	 *        The configuration.
	 */
	public ProjectCreateHandler(InstantiationContext context, Config config) {
		super(context, config);
	}

	@Override
	public HandlerResult handleCommand(DisplayContext aContext, LayoutComponent aComponent, Object model, Map<String, Object> someArguments) {
		AssistentComponent enclosingComponent = AssistentComponent.getEnclosingAssistentComponent(aComponent);
		CreateProjectController controller = (CreateProjectController) enclosingComponent.getController();

		// Only the first element of the template selection is used; an empty selection gives null
		// and falls through to the plain create path.
		ProjectTemplateProject theTemplate =
			(ProjectTemplateProject) CollectionUtil.getFirst(AssistantUtil.getFieldValue(aComponent,
				controller.getConfig().getBaseAttributesStep(),
				ProjectBaseAttributesComponent.FIELD_NAME_TEMPLATE));
		if (theTemplate != null) {
			// It is a template instantiation
			FormGroup personGroup =
				AssistantUtil.getGroup(aComponent, controller.getConfig().getOptionalAttributesStep(),
					"persons");
			// The base date is mandatory while a template is selected, yet no null check follows
			// here.
			Date baseDate =
				(Date) AssistantUtil.getFieldValue(aComponent, controller.getConfig().getBaseAttributesStep(),
					ProjectBaseAttributesComponent.FIELD_NAME_BASE_DATE);

			// extract PersonTemplates and set replacement object to the corresponding
			// PersonTemplate
			Map<ProjectTemplatePlaceholder, Object> personReplacement = new HashMap<>();
			{
				// Each person field carries its placeholder as a property; that placeholder
				// becomes the map key.
				Iterator<FormField> it = personGroup.getFields();
				while (it.hasNext()) {
					FormField personField = it.next();
					ProjectTemplatePlaceholder personTemplate =
						(ProjectTemplatePlaceholder) personField
							.get(ProjectOptionalAttributesComponent.PERSON_TEMPLATE_PROPERTY);
					Object value;
					// Group placeholders keep the whole collection value; other placeholders take
					// a single value from the selection.
					if (personTemplate instanceof ProjectTemplateGroup) {
						value = personField.getValue();
					} else {
						value = CollectionUtil.getSingleValueFrom(personField.getValue());
					}
					personReplacement.put(personTemplate, value);
				}
			}
			
			// Instantiation and commit happen in one transaction; a KnowledgeBaseException is
			// rethrown unchecked, and the dialog then stays open.
			try (Transaction tx = theTemplate.getKnowledgeBase().beginTransaction()) {
				this.createProjectFromTemplate(theTemplate, baseDate, personReplacement, aComponent, null);
				tx.commit();
			} catch (KnowledgeBaseException ex) {
				throw new KnowledgeBaseRuntimeException(ex);
			}
			AssistentComponent assistantComponent = AssistentComponent.getEnclosingAssistentComponent(aComponent);
			// The dialog is finished and its parent invalidated before it is closed, so the parent
			// shows the new project.
			assistantComponent.dialogFinished();
			invalidateDialogParent(aComponent);
			assistantComponent.closeDialog();
			return HandlerResult.DEFAULT_RESULT;
		} else {
			return super.handleCommand(aContext, aComponent, model, someArguments);
		}
	}
	
	/**
	 * Instantiates a copy of the template project with given replacements.
	 * 
	 * @param aTemplate
	 *        template project
	 * @param aBaseDate
	 *        all dates are move relative to this date
	 * @param somePersonReplacement
	 *        replacement persons
	 * @param anOrgUnit
	 *        Organizational Unit to set the project to
	 * 
	 * @return new instance of template project
	 */
	public POSProject createProjectFromTemplate(ProjectTemplateProject aTemplate, Date aBaseDate,
			Map<ProjectTemplatePlaceholder, Object> somePersonReplacement, POSOrgUnit anOrgUnit) {
		return this.createProjectFromTemplate(aTemplate, aBaseDate, somePersonReplacement, null, anOrgUnit);
	}
	
	/**
	 * Instantiates a copy of the template project with given replacements.
	 * 
	 * @param aTemplate
	 *        template project
	 * @param aBaseDate
	 *        all dates are move relative to this date
	 * @param somePersonReplacement
	 *        replacement persons
	 * @param aComponent
	 *        {@link LayoutComponent} calling this method
	 * @param anOrgUnit
	 *        Organizational Unit to set the project to. It is only set to the project, if
	 *        aComponent is null!
	 * @return new instance of template project
	 */
	protected POSProject createProjectFromTemplate(ProjectTemplateProject aTemplate, Date aBaseDate, Map<ProjectTemplatePlaceholder, Object> somePersonReplacement, LayoutComponent aComponent, POSOrgUnit anOrgUnit) {
		InstantiateTemplate.CopyOperation copyOperation = createCopyOperation(aTemplate, aBaseDate, somePersonReplacement, aComponent);
		POSProject theProject = (POSProject) InstantiateTemplate.instantiateProject(copyOperation, aTemplate);
		// A non-null component means a dialog call: the org unit comes from the dialog parent's
		// model and anOrgUnit is ignored.
		if(aComponent != null){
			// Der Organisationseinheit des Dialog-Parents zuordnen
			Object theParent = aComponent.getDialogParent().getModel(); 
			// If the parent model is not an org unit, no org unit is set on the project.
			if (theParent instanceof POSOrgUnit) {
				theProject.setValue("orgUnit", theParent);
			} 
			// Initialisiere das neue Projekt
			initalizeNewProject(theProject,AssistentComponent.getEnclosingAssistentComponent(aComponent));
		}
		else{
			theProject.setValue("orgUnit", anOrgUnit);
		}
		POSUtil.setSortOrder(theProject);
		// In the dialog path anOrgUnit is usually null, so the create event is sent with a null
		// org unit.
		ModelTrackingService.sendCreateEvent(theProject, anOrgUnit);
		return theProject;
	}
		
	/**
	 * Creates a copy operation for the given template.
	 */
	protected InstantiateTemplate.CopyOperation createCopyOperation(ProjectTemplateProject template, Date baseDate,
			Map<ProjectTemplatePlaceholder, Object> somePersonReplacement, LayoutComponent aComponent) {
		// Day offset between the template's base date and the chosen base date; e.g. template base
		// on the 1st and chosen base on the 11th shifts every stored date by 10 days.
		final int dayDifference = DateUtil.dayDiff(template.getTemplateBaseDate(), baseDate, 1);
		InstantiateTemplate.CopyOperation copyOperation = new InstantiateTemplate.CopyOperation(InstantiateTemplate.INSTANCE.getChildCreationMap(),InstantiateTemplate.INSTANCE.getAttributeStorageMapping(),InstantiateTemplate.INSTANCE.getPostprocessing()) {
			@Override
			protected Object getValueReplacement(TLStructuredTypePart templateAttribute, Object templateValue) {
				if (isDateAttribute(templateAttribute)) {
					if (templateValue == null) {
						return null;
					}
					// An abgeleiteten Attributen bereits Tagesversatz enthalten.
					if (templateAttribute.isDerived()) {
						return templateValue;
					} else {
						return DateUtil.addDays((Date)templateValue, dayDifference);
					}
				} else {
					// Any non-date value equal to a placeholder key is replaced by its person
					// mapping; a placeholder that maps to null also yields null.
					if (somePersonReplacement.containsKey(templateValue)) {
						return somePersonReplacement.get(templateValue);
					} else {
						return super.getValueReplacement(templateAttribute, templateValue);
					}
				}
			}

			// Dates are recognised only by the meta attribute type code compared below.
			private boolean isDateAttribute(TLStructuredTypePart instanceAttribute) {
				// 2 is the meta attribute type of date attributes.
				return AttributeOperations.getMetaAttributeType(instanceAttribute) == 2;
			}
		};
		return copyOperation;
	}
	
}
