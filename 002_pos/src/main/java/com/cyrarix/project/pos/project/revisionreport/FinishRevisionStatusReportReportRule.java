package com.cyrarix.project.pos.project.revisionreport;

import com.cyrarix.mig.html.layout.LayoutComponent;
import com.cyrarix.project.stem.layout.statusReport.commands.FinishStatusReportCommandHandler;
import com.cyrarix.project.stem.project.Project;
import com.cyrarix.project.stem.statusReport.StatusReport;
import com.cyrarix.tool.execution.ExecutableState;

import java.util.Map;

/**
 * {@link ExecutabilityRule} for "Finish Status Report" buttons. This rule hides the command,
 *         if the current model is a status report not owned by a project, and calls the
 *         original implementation otherwise.
 */
public class FinishRevisionStatusReportReportRule extends FinishStatusReportCommandHandler.FinishStatusReportRule {

	/**
	 * Creates a new {@link FinishRevisionStatusReportReportRule}.
	 */
	public FinishRevisionStatusReportReportRule() {
	}

	/**
	 * This check uses the component's model, not the model passed as the argument. A report whose
	 * owner is not a Project is hidden before the inherited rule runs.
	 */
	@Override
	public ExecutableState isExecutable(LayoutComponent aComponent, Object model, Map<String,Object> someValues) {
		Object o = aComponent.getModel();
		if (o instanceof StatusReport && !(((StatusReport) o).getOwner() instanceof Project)) {
			return ExecutableState.NOT_EXEC_HIDDEN;
		}
		return super.isExecutable(aComponent, model, someValues);
	}
}
