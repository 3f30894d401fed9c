package com.cyrarix.project.pos.template.layout.project;

import com.cyrarix.mig.html.layout.LayoutComponent;
import com.cyrarix.project.pos.stem.project.POSProject;
import com.cyrarix.tool.execution.ExecutabilityRule;
import com.cyrarix.tool.execution.ExecutableState;
import com.cyrarix.tool.execution.InViewModeExecutable;

import java.util.Map;

/**
 * {@link ExecutabilityRule} allowing creation of a POS template based on a
 * {@link POSProject} while the component is in view mode.
 * 
 *
 */
public class ProjectCreateTemplateRule implements ExecutabilityRule {
	
	/** &quot;ProjectCreateTemplateRule&quot; The name of this rule */ 
	public static final String RULE_NAME 			= "ProjectCreateTemplateRule";
	
	/** The {@link ExecutabilityRule} instance of this type */
	public static final ProjectCreateTemplateRule INSTANCE = new ProjectCreateTemplateRule();

	/** Singleton constructor, use {@link #INSTANCE} */
	private ProjectCreateTemplateRule () {
		// empty constructor hiding generator
	}

	@Override
    public ExecutableState isExecutable(LayoutComponent aComponent, Object model, Map aSomeValues) {
		// The view-mode check comes first; its outcome is only used as a yes or no.
		ExecutableState execState = InViewModeExecutable.INSTANCE.isExecutable(aComponent, model, aSomeValues);
		// Any other model, or a component not in view mode, hides the button instead of showing it
		// disabled.
		if (execState.isExecutable() && model instanceof POSProject) {
       		return ExecutableState.EXECUTABLE;
		}
		return ExecutableState.NOT_EXEC_HIDDEN;
	}



}
