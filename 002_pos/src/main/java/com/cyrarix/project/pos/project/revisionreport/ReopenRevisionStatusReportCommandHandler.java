package com.cyrarix.project.pos.project.revisionreport;

import com.cyrarix.basic.config.InstantiationContext;
import com.cyrarix.knowledge.wrap.WrapperHistoryUtils;
import com.cyrarix.mig.html.layout.LayoutComponent;
import com.cyrarix.project.stem.layout.statusReport.commands.ReopenStatusReportCommandHandler;
import com.cyrarix.project.stem.project.AbstractProjectElement;
import com.cyrarix.project.stem.statusReport.StatusReport;
import com.cyrarix.tool.execution.ExecutabilityRule;
import com.cyrarix.tool.execution.ExecutableState;

import java.util.Map;

/**
 * CommandHandler to reactivate status reports.
 * <ul>
 *   <li>Reactivate the status report in question and set it to be work in progress</li>
 *   <li>Set the reached end milestone attribute of the report owner to false.</li>
 * </ul>
 * <b>No</b> history entry is to be created.
 * 
 */
public class ReopenRevisionStatusReportCommandHandler extends ReopenStatusReportCommandHandler {
	/**
	 * Constructor for the creation from the {@link TypedConfiguration}.
	 * @param aConfig contains the configuration like the command identifier.
	 */
	public ReopenRevisionStatusReportCommandHandler(InstantiationContext aContext,
			ReopenStatusReportCommandHandler.Config aConfig) {
		super(aContext, aConfig);
	}

	/**
	 * Creates the rule denoting states when the command is enabled.
	 * 
	 * @see ExecutabilityRule
	 */
	public ExecutabilityRule createExecutabilityRule() {
		return ReopenStatusReportRule.INSTANCE;
	}

	/**
	 * The report in the call may be a historic revision. Both the owner and the report are
	 * resolved to their current versions, so the change lands on the live objects.
	 */
	protected StatusReport handleReactivate(LayoutComponent aComponent, StatusReport aReport) {
		AbstractProjectElement reportOwnerInReportRev = (AbstractProjectElement) aReport.getOwner();
		AbstractProjectElement currentRevOwner = (AbstractProjectElement) WrapperHistoryUtils.getCurrent(reportOwnerInReportRev);
		// Set reached end milestone to false again.
		currentRevOwner.getEndMilestone().setReached(false);

		// "latestReport" is expected to be set here, because the executability rule only allows
		// reopening the latest report of the current owner.
		StatusReport currentRevReport = (StatusReport) currentRevOwner.getValue("latestReport");
		currentRevReport.setWorkInProgress(true);
		// Both tags are cleared so the report counts as in progress again. This also makes the
		// factory treat all of the project's finish tags as valid for this report again.
		currentRevReport.setValue(RevisionStatusReport.ATTRIBUTE_END_REPORT_TAG, null);
		currentRevReport.setValue("tlTag", null);
		
		return currentRevReport;
	}

	/** Milestones are not reopened for revision status reports. */
	protected void reopenMilestones(StatusReport aReport) {
	}

	/**
	 * {@link ExecutabilityRule} for status reports that have been finally saved once before.
	 * 
	 * @see ReopenStatusReportCommandHandler.OnlyFinishedStatusReportRule
	 */
	public static class ReopenStatusReportRule implements ExecutabilityRule {

		public static final ReopenStatusReportRule INSTANCE = new ReopenStatusReportRule();
		
		public static final String KEY = "ReopenStatusReportRule";

		/** Private constructor for singleton creation. */
		private ReopenStatusReportRule() {
			// singleton creation
		}

		/**
		 * Tells to the given row context whether this rule allows the execution of the command in
		 * the given {@link LayoutComponent}.
		 * 
		 * @param component
		 *        the {@link LayoutComponent} that represents the context
		 * 
		 * @return {@link ExecutableState#EXECUTABLE}, if a status report has been finished
		 *         and the shown model is the latest report of the current owner
		 */
		@Override
		public ExecutableState isExecutable(LayoutComponent component, Object model, Map<String,Object> someValues) {
			// The reopen check has two stages. First the shared finished-report rule must allow
			// it, and only then is the report compared against the owner's current latest report.
			ExecutableState theResult =
				ReopenStatusReportCommandHandler.OnlyFinishedStatusReportRule.INSTANCE.isExecutable(component, model, someValues);
			// If the above rule evaluates to executable it checks whether the model has been
			// saved once.
			// Additionally check if the model shown in this component is the latest valid revision
			// model of that report.
			if (ExecutableState.EXECUTABLE == theResult) {
				StatusReport statusReport = (StatusReport) component.getModel();
				AbstractProjectElement currentRevOwner = (AbstractProjectElement) WrapperHistoryUtils.getCurrent(statusReport.getOwner());
				// The comparison uses reference identity. A historic revision of the same report
				// is a different wrapper, so reopen is hidden in historic views.
				if (currentRevOwner.getStatusReportLast() != statusReport) {
					return ExecutableState.NOT_EXEC_HIDDEN;
				}
			}
			return theResult;
		}

	}

}
