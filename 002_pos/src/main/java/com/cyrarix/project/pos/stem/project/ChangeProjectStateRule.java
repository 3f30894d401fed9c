package com.cyrarix.project.pos.stem.project;

import com.cyrarix.mig.html.layout.LayoutComponent;
import com.cyrarix.tool.execution.CombinedExecutabilityRule;
import com.cyrarix.tool.execution.ExecutabilityRule;
import com.cyrarix.tool.execution.ExecutableState;
import com.cyrarix.tool.execution.InViewModeExecutable;

import java.util.Map;

/**
 * {@link ExecutabilityRule} for commands in the <i>Change State</i> group.
 * 
 */
public class ChangeProjectStateRule implements ExecutabilityRule {

	/**
	 * Singleton {@link ChangeProjectStateRule} instance.
	 */
	public static ExecutabilityRule INSTANCE =
		CombinedExecutabilityRule.combine(InViewModeExecutable.INSTANCE, POSProjectOnly.INSTANCE);

	/**
	 * Delegates to the combined INSTANCE, which applies the view-mode rule together with
	 * POSProjectOnly.
	 */
	@Override
	public ExecutableState isExecutable(LayoutComponent aComponent, Object model, Map<String, Object> someValues) {
		return INSTANCE.isExecutable(aComponent, model, someValues);
	}

	/**
	 * {@link ExecutabilityRule} that applies only if the selected model is a {@link POSProject}.
	 */
	public static class POSProjectOnly implements ExecutabilityRule {

		/** Singleton {@link POSProjectOnly} instance. */
		public static POSProjectOnly INSTANCE = new POSProjectOnly();

		@Override
		public ExecutableState isExecutable(LayoutComponent aComponent, Object model, Map<String, Object> aSomeValues) {
			// Any other model, including null, hides the command rather than showing it disabled.
			if (model instanceof POSProject) {
				return ExecutableState.EXECUTABLE;
			}
			return ExecutableState.NOT_EXEC_HIDDEN;
		}
	}
}
