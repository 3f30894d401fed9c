/*
 * Supplies the cockpit's project list. Whenever the component's model is the security root,
 * getModel returns all POS projects the user is allowed to see and ignores the business model
 * itself. Projects and enhanced programs count as list elements, and retrieving the model for such
 * an element rebuilds the same list.
 */
package com.cyrarix.project.pos.layout.cockpit;

import com.cyrarix.mig.html.ListModelBuilder;
import com.cyrarix.mig.html.layout.LayoutComponent;
import com.cyrarix.project.stem.program.EnhancedProjectProgram;
import com.cyrarix.project.stem.project.Project;
import com.cyrarix.tool.boundsec.securityObjectProvider.SecurityRootObjectProvider;

/**
 * {@link ListModelBuilder} for the list of own projects in the cockpit.
 * 
 *
 */
public class ProjectCockpitListModelBuilder implements ListModelBuilder {

	/**
	 * Singleton instance
	 */
	public static final ProjectCockpitListModelBuilder INSTANCE = new ProjectCockpitListModelBuilder();

	/**
	 * Creates a instance.
	 * 
	 * @see #INSTANCE
	 */
	private ProjectCockpitListModelBuilder() {
		/* Singleton constructor */
	}

	@Override
	public Object getModel(Object businessModel, LayoutComponent aComponent) {
		// businessModel: SecurityRoot
		// aComponent: the List
		return ProjectCockpitUtil.getProjects();
	}

	@Override
	public boolean supportsModel(Object aModel, LayoutComponent aComponent) {
		// This is an identity comparison, so only the very object returned as security root is
		// accepted.
		return aModel == SecurityRootObjectProvider.INSTANCE.getSecurityRoot();
	}

	@Override
	public boolean supportsListElement(LayoutComponent contextComponent, Object listElement) {
		return listElement instanceof Project || listElement instanceof EnhancedProjectProgram;
	}

	@Override
	public Object retrieveModelFromListElement(LayoutComponent contextComponent, Object listElement) {
		// The element itself is not used, and the whole list is rebuilt from the component's own
		// model.
		return getModel(contextComponent.getModel(), contextComponent);
	}
}
