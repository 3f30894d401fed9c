package com.cyrarix.project.pos.security;

import com.cyrarix.basic.Logger;
import com.cyrarix.basic.col.Filter;
import com.cyrarix.basic.config.InstantiationContext;
import com.cyrarix.element.structured.StructuredElement;
import com.cyrarix.project.pos.template.model.project.template.ProjectTemplateFactory;
import com.cyrarix.project.pos.template.model.project.template.ProjectTemplateProject;
import com.cyrarix.project.pos.template.model.project.template.ProjectTemplateRoot;
import com.cyrarix.project.stem.security.StemBoundHelper;
import com.cyrarix.tool.boundsec.BoundHelper;

import java.util.List;

/**
 * Helper for the security via bound objects/types related tests.
 */
public class POSBoundHelper extends StemBoundHelper {

	/** Name of BoundOperation for creating a project template on company level */
	public static final String CREATE_PROJECT_TEMPLATE_NAME		= "createProjectTemplate";

	/** Name of BoundOperation for changing the state of projects */
	public static final String STATE_CHANGE_NAME                = "StateChange";

	/**
	 * Creates a {@link POSBoundHelper} from the given configuration.
	 */
	public POSBoundHelper(InstantiationContext context, BoundHelper.Config config) {
		super(context, config);
	}

	/** 
	 * Helper method for all operations that are executed on the top level project. The
	 * result is a project which may be used to get and set all dates that have been entered in there.
	 * If there is no project present then a project is created.
	 */	
	public static ProjectTemplateProject getTemplateProject(final String aStructure) {
		// Only direct children of the template root whose name equals aStructure match. A null
		// aStructure throws NullPointerException inside the filter, because equals is called on
		// it.
		ProjectTemplateRoot theRoot = ProjectTemplateFactory.getInstance().getRootProjectTemplate();
		List theChildren     = theRoot.getChildren(new Filter() {
			@Override
			public boolean accept(Object anObject) {
				return aStructure.equals(((StructuredElement)anObject).getName());
			}
		});
		// If several children share the name, the first one in getChildren order is returned.
		if (theChildren.size() > 0) {
			return (ProjectTemplateProject) theChildren.get(0);
		} else { // has to be created!
			ProjectTemplateProject theProj = null;

			// A failed creation is only logged, so callers may receive null and must check for it.
			try {
				theProj = (ProjectTemplateProject) theRoot.createChild(aStructure, ProjectTemplateFactory.PROJECT_NODE);
			} catch (Exception e) {
				Logger.error("Failed to create template project for structure '" + aStructure + "': " + e, POSBoundHelper.class);
			}
			return theProj;
		}
	}
}
