/*
 * Switches a final-report view into edit mode. This is allowed only while the report is still open
 * and the standard switch-edit rule also allows it.
 */
package com.cyrarix.project.stem.finalReport.command;

import com.cyrarix.basic.config.InstantiationContext;
import com.cyrarix.layout.form.component.SwitchEditCommandHandler;
import com.cyrarix.project.stem.finalReport.execute.OnlyOpenFinalReportsRule;
import com.cyrarix.tool.execution.CombinedExecutabilityRule;
import com.cyrarix.tool.execution.ExecutabilityRule;

/**
 * {@link SwitchEditCommandHandler} that only works on the {@link FinalReport} and checks if it isn't
 * closed.
 */
public class FinalReportSwitchEditCommandHandler extends SwitchEditCommandHandler {

	/**
	 * Constructor for {@link FinalReportSwitchEditCommandHandler}.
	 * 
	 */
	public FinalReportSwitchEditCommandHandler(InstantiationContext context, Config config) {
		super(context, config);
	}

	@Override
	public ExecutabilityRule createExecutabilityRule() {
		// Both rules in this shared combined rule must allow execution. A closed report therefore
		// can never be edited, even where plain switch-edit would be allowed.
		return EXEC_RULE_FINAL_REPORT;
	}

	/** Command id to use in toolbar for this command */
	public static final String COMMAND_ID_FINAL_REPORT = "finalReportSwitchToEdit";

	/**
	 * {@link ExecutabilityRule}
	 */
	public static final ExecutabilityRule EXEC_RULE_FINAL_REPORT = CombinedExecutabilityRule
			.combine(OnlyOpenFinalReportsRule.INSTANCE, SwitchEditCommandHandler.EXEC_RULE);

}
