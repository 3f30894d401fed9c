/*
 * Creates a project template from an existing project at one of its milestones. executeWithCommit
 * resolves the project from the context's single value in the global mappings and passes it, with
 * the row parameters, to createProjectTemplate. That method finds the milestone named in
 * "meilenstein" and rejects the row if none matches. It then passes project, milestone, name and
 * description to the "ProjectCreateTemplate" handler. The created template is the action's result.
 */
package com.cyrarix.project.pos.layout.scripting.template.excel.handler;

import com.cyrarix.basic.config.InstantiationContext;
import com.cyrarix.basic.config.annotation.Name;
import com.cyrarix.layout.scripting.runtime.ActionContext;
import com.cyrarix.layout.scripting.template.excel.CommittingExcelActionOp;
import com.cyrarix.milestone.model.Milestone;
import com.cyrarix.project.pos.layout.scripting.template.excel.handler.misc.CustomExcelContext;
import com.cyrarix.project.pos.stem.project.POSProject;
import com.cyrarix.project.pos.template.layout.project.ProjectCreateTemplateCommandHandler;
import com.cyrarix.project.pos.template.model.project.template.ProjectTemplateProject;

import java.util.Map;

/**
 * The class <code>CreateProjectTemplateTestHandler</code>is a handler for creating project templates.
 * 
 */
public class CreateProjectTemplateTestHandler<C extends CreateProjectTemplateTestHandler.ProjectConfig> extends CommittingExcelActionOp<C> {

	public interface ProjectConfig extends AbstractCreateStructuredElementTestHandler.StructureConfig {

		@Override
		@Name("Parameter")
		public TemplateRef getParameters();
		

	}

	/**
	 * Parameters for one template. "meilenstein" must equal the name of a milestone of the context
	 * project.
	 */
	public interface TemplateRef extends AbstractCreateStructuredElementTestHandler.CreateRef{
		
		@Name("meilenstein")
		String getMilestone();

		@Name("beschreibung")
		String getDescription();
		
	}

	/**
	 * Creates a {@link CreateProjectTemplateTestHandler} from a {@link TypedConfiguration}.
	 */
	public CreateProjectTemplateTestHandler(InstantiationContext aContext, C aConfig) {
		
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
		CustomExcelContext singleValueRef = new CustomExcelContext(actionConfig.getContext());
		// The cast requires the context's single value to name a POSProject in the mappings.
		POSProject theProject               = (POSProject)mappings.get(singleValueRef.getSingleValue());
		
		return (this.createProjectTemplate(theProject, actionConfig.getParameters()));
		
	}

	/**
	 * Scans the project's milestones in order, skipping entries that are not Milestone instances.
	 * It returns the first one whose name equals the configured name, compared case-sensitively,
	 * or null when none matches.
	 */
	private Milestone getMilestone(POSProject aProject, TemplateRef aCreateRef) {
		
		String theName = aCreateRef.getMilestone();
		
		for(Object theObject : aProject.getMilestones()) {
			
			if(!(theObject instanceof Milestone))
				continue;
			
			Milestone theMilestone = (Milestone)theObject;
			
			if(theName.equals(theMilestone.getName()))
				return (theMilestone);
			
		}
		
		return(null);
		
	}

	private ProjectTemplateProject createProjectTemplate(POSProject aProject, TemplateRef aCreateRef) throws Exception {

		ProjectCreateTemplateCommandHandler theHandler =
			(ProjectCreateTemplateCommandHandler) this.getCommandHandler("ProjectCreateTemplate");

		Milestone theStone = this.getMilestone(aProject, aCreateRef);
		
		// A missing milestone stops the action before the handler is called, with a message naming
		// both the milestone and the project.
		if(theStone == null)
			throw new IllegalArgumentException("Milestone named '"+aCreateRef.getMilestone()+"' not found in project '"+aProject.getName()+"'!");
		
		String theName     = aCreateRef.getName();
		String theDescr    = aCreateRef.getDescription();
		
		// The template takes its name and description from the row. The milestone selects which
		// state of the project the template is built from.
		return(theHandler.createProjectTemplate(aProject, theStone, theName, theDescr));

	}
	
}
