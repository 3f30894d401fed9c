/*
 * Creates a project from a project template. executeWithCommit resolves the template named in
 * "vorlage", and the org unit named by the context's single value, from the global mappings.
 * createProjectFromTemplate then builds a map from each person placeholder to the person or group
 * that replaces it. It hands the template, the "datum" date, that map and the org unit to the
 * "assistantProjectCreate" handler. Finally it overwrites the new project's name and responsible
 * person, and its project type when one is given. Mandatory placeholders without a default are
 * filled from the row's responsible columns, chosen by placeholder name, or they stop the action.
 */
package com.cyrarix.project.pos.layout.scripting.template.excel.handler;

import com.cyrarix.basic.config.InstantiationContext;
import com.cyrarix.basic.config.annotation.Format;
import com.cyrarix.basic.config.annotation.Name;
import com.cyrarix.contact.business.PersonContact;
import com.cyrarix.knowledge.wrap.list.FastListElement;
import com.cyrarix.layout.scripting.runtime.ActionContext;
import com.cyrarix.layout.scripting.template.excel.CommittingExcelActionOp;
import com.cyrarix.layout.scripting.template.excel.format.FlexibleDateFormat;
import com.cyrarix.project.pos.layout.scripting.template.excel.handler.misc.CustomExcelContext;
import com.cyrarix.project.pos.layout.scripting.template.excel.handler.misc.PersonContactFormat;
import com.cyrarix.project.pos.orgUnit.POSOrgUnit;
import com.cyrarix.project.pos.stem.project.POSProject;
import com.cyrarix.project.pos.template.layout.project.ProjectCreateHandler;
import com.cyrarix.project.pos.template.layout.project.ProjectOptionalAttributesComponent;
import com.cyrarix.project.pos.template.model.project.template.ProjectTemplateGroup;
import com.cyrarix.project.pos.template.model.project.template.ProjectTemplatePerson;
import com.cyrarix.project.pos.template.model.project.template.ProjectTemplatePlaceholder;
import com.cyrarix.project.pos.template.project.template.wrap.ProjectTemplateNode;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * The class {@link CreateProjectFromTemplateTestHandler} is a handler for creating projects from project templates.
 * 
 */
public class CreateProjectFromTemplateTestHandler<C extends CreateProjectFromTemplateTestHandler.TemplateConfig> extends CommittingExcelActionOp<C> {

	public interface TemplateConfig extends AbstractCreateStructuredElementTestHandler.StructureConfig {

		@Override
		@Name("Parameter")
		public TemplateProjectRef getParameters();
		
	}

	/**
	 * "vorlage" and the three responsible columns are names of objects in the global mappings.
	 * "typ" uses the same project type list as CreateProjectElementTestHandler.
	 */
	public interface TemplateProjectRef extends AbstractCreateStructuredElementTestHandler.CreateRef{
		
		@Format(FlexibleDateFormat.class)
		@Name("datum")
		Date getDate();
		
		@Name("vorlage")
		String getTemplate();
		
		@Name("verantwortlicher")
		String getResponsible();

		@Name("verantwortlicher-massnahme")
		String getActivityResponsible();

		@Name("verantwortlicher-thema")
		String getIssueResponsible();

		@Format(CreateProjectElementTestHandler.ProjectTypeFormat.class)
		@Name("typ")
		FastListElement getProjectType();

	}

	/**
	 * Creates a {@link CreateProjectFromTemplateTestHandler} from a {@link TypedConfiguration}.
	 */
	public CreateProjectFromTemplateTestHandler(InstantiationContext aContext, C aConfig) {
		super(aContext, aConfig);
	}

	/**
	 * {@inheritDoc}
	 * @see com.cyrarix.layout.scripting.template.excel.CommittingExcelActionOp#executeWithCommit(com.cyrarix.layout.scripting.runtime.ActionContext)
	 */
	@Override
	public Object executeWithCommit(ActionContext actionContext) throws Exception {

		C                   actionConfig = this.getConfig();
		Map<String, Object> mappings     = actionContext.getGlobalVariableStore().getMappings();
		
		TemplateProjectRef theParams     = actionConfig.getParameters();
		// Neither lookup is checked. An unbound template name gives null, which produces an empty
		// replacement map further on.
		ProjectTemplateNode theTemplate  = (ProjectTemplateNode)mappings.get(theParams.getTemplate());
		CustomExcelContext singleValueRef = new CustomExcelContext(actionConfig.getContext());
		POSOrgUnit theOrgUnit             = (POSOrgUnit)mappings.get(singleValueRef.getSingleValue());
		
		return (this.createProjectFromTemplate(theTemplate, theOrgUnit, theParams, mappings));

	}

	/**
	 * Maps every person placeholder of the template to its value. A null template gives an empty
	 * map. Optional placeholders without a default are kept with a null value. A mandatory one
	 * that can't be filled throws IllegalArgumentException.
	 */
	protected Map<ProjectTemplatePlaceholder, Object> createPersonReplacements(ProjectTemplateNode aTemplate, TemplateProjectRef aCreateRef, Map<String, Object> someObjects) {
		
		Map<ProjectTemplatePlaceholder, Object> theResult = new HashMap<>();
		
		if(aTemplate != null) {
			
			for(ProjectOptionalAttributesComponent.PersonTemplateAssignment theAssignment : aTemplate.getPersonPlaceHolders().values()) {
				
				ProjectTemplatePlaceholder thePlaceholder = theAssignment.personTemplate;
				Object theValue                           = null;
				
				// Placeholders are either groups or persons. Anything other than a group is cast
				// to ProjectTemplatePerson, so a third placeholder type would throw
				// ClassCastException.
				if(thePlaceholder instanceof ProjectTemplateGroup) {
					
					ProjectTemplateGroup theGroup = (ProjectTemplateGroup)thePlaceholder;
					theValue                      = theGroup.getDefaultValue();
					
				} else /* thePlaceHolder instanceof ProjectTemplatePerson */ {
				
					ProjectTemplatePerson theGroup = (ProjectTemplatePerson)thePlaceholder;
					theValue                       = theGroup.getDefaultValue();
					
				}
				
				// The row's columns are only consulted when the template has no default, so a
				// template default always wins over the row.
				if((theValue == null) && (theAssignment.mandatory)) {
					
					// The row columns are matched by the placeholder's exact display name. A
					// renamed placeholder would no longer be filled from the row and would then
					// fail as mandatory.
					if("Verantwortlich (Maßnahme)".equals(thePlaceholder.getName())) {
						
						theValue = PersonContactFormat.getPersonContact(aCreateRef.getActivityResponsible(), someObjects); 
						
					}
					
					if("Verantwortlich (Offener Punkt)".equals(thePlaceholder.getName())) {
						
						theValue = PersonContactFormat.getPersonContact(aCreateRef.getIssueResponsible(), someObjects); 
						
						// The "verantwortlicher-thema" column falls back to
						// "verantwortlicher-massnahme". For example, an empty thema cell and a
						// bound massnahme contact give that contact to both responsible
						// placeholders.
						if(theValue == null)
							theValue = PersonContactFormat.getPersonContact(aCreateRef.getActivityResponsible(), someObjects); 

					}
					
					if(theValue == null) {
					
						// Any other mandatory placeholder without a default also ends here, since
						// the row offers no column for it.
						throw new IllegalArgumentException("Value for "+thePlaceholder+" is mandatory, but no value defined (placeholder name is: '"+thePlaceholder.getName()+"')!");
						
					}
					
				}
				
				theResult.put(thePlaceholder, theValue);
				
			}
			
		}

		return (theResult);

	}

	protected PersonContact getResponsible(Map<String, Object> someObjects, TemplateProjectRef aCreateRef) {
		
		return (PersonContactFormat.getPersonContact(aCreateRef.getResponsible(), someObjects));
		
	}

	private POSProject createProjectFromTemplate(ProjectTemplateNode aTemplate, POSOrgUnit anOrgUnit,
			TemplateProjectRef aCreateRef, Map<String, Object> someObjects) throws Exception {
	
		ProjectCreateHandler theHandler = (ProjectCreateHandler) this.getCommandHandler("assistantProjectCreate");
		
		Map<ProjectTemplatePlaceholder, Object> thePersons = this.createPersonReplacements(aTemplate, aCreateRef, someObjects);
		
		// The handler receives the template, date, replacements and org unit. The name,
		// responsible person and type are set on the returned project afterwards.
		POSProject theProject                               = theHandler.createProjectFromTemplate(aTemplate, aCreateRef.getDate(), thePersons, anOrgUnit);
		FastListElement theType                             = aCreateRef.getProjectType();
		
		theProject.setValue("name",             aCreateRef.getName());
		// The project's responsible person comes from the "verantwortlicher" column and may be
		// null if that name is not bound.
		theProject.setValue("responsible",      this.getResponsible(someObjects, aCreateRef));
		
		// A missing "typ" keeps whatever project type the handler assigned.
		if(theType != null)
			theProject.setValue("projectType",      theType);
		
		return (theProject);

	}

}
