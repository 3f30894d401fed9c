package com.cyrarix.project.stem.layout.statusReport.commands;

import com.cyrarix.basic.config.InstantiationContext;
import com.cyrarix.layout.form.component.SwitchEditCommandHandler;
import com.cyrarix.mig.html.layout.LayoutComponent;
import com.cyrarix.project.stem.statusReport.StatusReport;
import com.cyrarix.tool.execution.CombinedExecutabilityRule;
import com.cyrarix.tool.execution.ExecutabilityRule;
import com.cyrarix.tool.execution.ExecutableState;
import com.cyrarix.tool.execution.InViewModeExecutable;

import java.util.Map;

/**
 * The {@link StatusReportSwitchEditCommand} serves as edit command for a
 * status report, which rules out all reports that
 * (a) are deleted,
 * (b) are already marked as finished
 * 
 * @see EditStatusReportRule
 * @see com.cyrarix.layout.form.component.SwitchEditCommandHandler
 */
public class StatusReportSwitchEditCommand extends SwitchEditCommandHandler {

	/**
	 * ID command.
	 */
	public static final String COMMAND_ID = "editStatusReport";

	/**
	 * Constructor.
	 * 
	 * @see com.cyrarix.layout.form.component.SwitchEditCommandHandler#SwitchEditCommandHandler(InstantiationContext, SwitchEditCommandHandler.Config)
	 */
	public StatusReportSwitchEditCommand(InstantiationContext context, SwitchEditCommandHandler.Config someConfig) {
		super(context, someConfig);
	}

	/** Rule allowing only valid status reports in progress to be edited. */
	public static class EditStatusReportRule implements ExecutabilityRule {
		
		/** Shared instance of this rule. */
		public static final ExecutabilityRule INSTANCE = new EditStatusReportRule();

		/**
		 * @see com.cyrarix.tool.execution.ExecutabilityRule#isExecutable(com.cyrarix.mig.html.layout.LayoutComponent, java.lang.Object, java.util.Map)
		 */
		@Override
		public ExecutableState isExecutable(LayoutComponent aComponent, Object model, Map<String, Object> someValues) {
			Object theModel = model;
			if (theModel instanceof StatusReport) {
                StatusReport theReport = (StatusReport) theModel;
                // A deleted report (not tValid) is treated like a finished one: disabled with the
                // FINISHED message, not hidden.
                if (theReport.tValid() && theReport.isWorkInProgress()) {
					return ExecutableState.EXECUTABLE;
				}
				else {
					return ExecutableState.createDisabledState(I18NConstants.FINISHED);
				}
			}
			else {
				// Models that are not status reports hide the command rather than disable it.
				return ExecutableState.NOT_EXEC_HIDDEN;
			}
		}
		
	}

	/**
     * @see com.cyrarix.tool.boundsec.AbstractCommandHandler#createExecutabilityRule()
     */
    @Override
	public ExecutabilityRule createExecutabilityRule() {
		// View mode is checked together with the report rule, so editing is offered only when not
		// already editing.
		return CombinedExecutabilityRule.combine(InViewModeExecutable.INSTANCE, EditStatusReportRule.INSTANCE);
	}
}
