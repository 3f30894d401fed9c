/*
 * Produces display labels for template model nodes. Each label is the inherited
 * WrapperResourceProvider label, with a marker appended when the node fails the validity
 * constraint. Only project, sub-project, milestone and activity nodes are checked; every other
 * object keeps the inherited label unchanged. One shared instance is used, since the constructor
 * is private.
 */
package com.cyrarix.project.pos.template.layout.template;

import com.cyrarix.knowledge.gui.WrapperResourceProvider;
import com.cyrarix.project.pos.template.model.project.template.ProjectTemplateProject;
import com.cyrarix.project.pos.template.model.project.template.ProjectTemplateSubProject;
import com.cyrarix.project.pos.template.project.template.ValidityConstraint;
import com.cyrarix.project.pos.template.project.template.wrap.ActivityTemplateNode;
import com.cyrarix.project.pos.template.project.template.wrap.MilestoneTemplateNode;

/**
 * {@link WrapperResourceProvider} to create labels for the template model.
 */
public class TemplateResourceProvider extends WrapperResourceProvider {

	/**
	 * Appended with no separator, so an invalid node labelled "Plan" shows as "Plan( INVALID)".
	 */
	public static final String INVALID = "( INVALID)";

	public static final TemplateResourceProvider INSTANCE = new TemplateResourceProvider();

	private TemplateResourceProvider() {
		// Singleton constructor.
	}

	/**
	 * Appends {@link #INVALID} to the label of template nodes that fail the
	 * {@link ValidityConstraint}.
	 */
	@Override
	public String getLabel(Object aNode) {
		boolean invalid;
		if (aNode instanceof ProjectTemplateProject || aNode instanceof ProjectTemplateSubProject
			|| aNode instanceof MilestoneTemplateNode || aNode instanceof ActivityTemplateNode) {
			// A true result from checkAsBoolean means the node is valid, so it is negated here.
			invalid = !ValidityConstraint.INSTANCE.checkAsBoolean(aNode);
		} else {
			// Nodes of any other type are never passed to the constraint.
			invalid = false;
		}
		if (invalid) {
			return super.getLabel(aNode) + INVALID;
		} else {
			return super.getLabel(aNode);
		}
	}
}
