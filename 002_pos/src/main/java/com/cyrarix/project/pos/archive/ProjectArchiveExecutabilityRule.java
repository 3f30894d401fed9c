/*
 * Decides whether the archive command shows for a component by combining the view-mode and
 * null-model rules with the project archive rule. Any refusal from the archive rule is turned into
 * a hidden state, so no error is shown for it.
 */
package com.cyrarix.project.pos.archive;

import com.cyrarix.mig.html.layout.LayoutComponent;
import com.cyrarix.tool.execution.CombinedExecutabilityRule;
import com.cyrarix.tool.execution.ExecutabilityRule;
import com.cyrarix.tool.execution.ExecutableState;
import com.cyrarix.tool.execution.InViewModeExecutable;
import com.cyrarix.tool.execution.NullModelHidden;

import java.util.Map;

/**
 * Uses the {@link POSArchiveProjectCommandHandler.POSProjectArchiveRule}
 * for the {@link POSArchiveProjectCommandHandler} but does not display an
 * error if the project may not be archived.
 */
public class ProjectArchiveExecutabilityRule implements ExecutabilityRule {

	@Override
	public ExecutableState isExecutable(LayoutComponent aComponent, Object model, Map<String, Object> someValues) {
		// The combined rule is built again on every check, and no rule instance is kept between
		// calls.
		ExecutabilityRule rule = CombinedExecutabilityRule.combine(
			CombinedExecutabilityRule.combine(InViewModeExecutable.INSTANCE, NullModelHidden.INSTANCE),
			new POSArchiveProjectCommandHandler.POSProjectArchiveRule() {
			@Override
			public ExecutableState isExecutable(Object theModel) {
				ExecutableState executable = super.isExecutable(theModel);
				// Any non-executable result, whatever its reason, becomes NOT_EXEC_HIDDEN, so the
				// command disappears rather than being disabled with a message.
				return executable.isExecutable() ? executable : ExecutableState.NOT_EXEC_HIDDEN;
			};
		});

		return rule.isExecutable(aComponent, model, someValues);
	}
}
