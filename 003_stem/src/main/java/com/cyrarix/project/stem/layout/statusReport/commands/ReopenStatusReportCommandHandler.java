package com.cyrarix.project.stem.layout.statusReport.commands;

import com.cyrarix.basic.config.InstantiationContext;
import com.cyrarix.basic.config.annotation.defaults.FormattedDefault;
import com.cyrarix.basic.util.ResKey;
import com.cyrarix.knowledge.service.KnowledgeBaseException;
import com.cyrarix.knowledge.service.Transaction;
import com.cyrarix.knowledge.wrap.Wrapper;
import com.cyrarix.layout.DisplayContext;
import com.cyrarix.layout.ResPrefix;
import com.cyrarix.layout.form.component.AbstractApplyCommandHandler;
import com.cyrarix.layout.form.component.FormComponent;
import com.cyrarix.layout.form.model.FormContext;
import com.cyrarix.mig.html.layout.LayoutComponent;
import com.cyrarix.milestone.model.MSRange;
import com.cyrarix.milestone.model.Milestone;
import com.cyrarix.project.stem.finalReport.FinalReportHolder;
import com.cyrarix.project.stem.statusReport.StatusReport;
import com.cyrarix.project.stem.statusReport.StatusReportFactory;
import com.cyrarix.tool.boundsec.AbstractCommandHandler;
import com.cyrarix.tool.boundsec.CommandGroupReference;
import com.cyrarix.tool.boundsec.HandlerResult;
import com.cyrarix.tool.execution.ExecutabilityRule;
import com.cyrarix.tool.execution.ExecutableState;
import com.cyrarix.tool.execution.InViewModeExecutable;
import com.cyrarix.util.error.TopLogicException;

import java.util.Map;

/**
 * This class provides the functionality to re-open final {@link StatusReport}s again.
 * This re-opening is not allowed when the owner of the report is closed.
 */
public class ReopenStatusReportCommandHandler extends AbstractCommandHandler {

	/**
	 * Configuration options for {@link ReopenStatusReportCommandHandler}.
	 */
	public interface Config extends AbstractCommandHandler.Config {

		@Override
		@FormattedDefault("Reopen")
		CommandGroupReference getGroup();

	}

	/** ID of this most common command. */
	public static final String COMMAND_ID = "reopenStatusReport";

	/**
	 * Creates a {@link ReopenStatusReportCommandHandler}.
	 *
	 * @param context
	 *            The instantiation context.
	 * @param config
	 *            The configuration.
	 */
	public ReopenStatusReportCommandHandler(InstantiationContext context, Config config) {
		super(context, config);
	}

	/**
	 * @see com.cyrarix.tool.boundsec.CommandHandler
	 *      #handleCommand(com.cyrarix.layout.DisplayContext,
	 *      com.cyrarix.mig.html.layout.LayoutComponent, Object, Map)
	 */
	@Override
	public HandlerResult handleCommand(DisplayContext context, LayoutComponent component,
			Object model, Map<String, Object> someArguments) {
		// The model is cast without a check; executability is assumed to have ensured it is a
		// StatusReport.
		StatusReport theReport = (StatusReport) model;
		// A report that is not final is left alone and the default result is returned.
		return theReport.isFinalReport() ? reactivateFinalReport(component, theReport) : HandlerResult.DEFAULT_RESULT;
	}

	/**
	 * @see com.cyrarix.tool.boundsec.CommandHandler
	 *      #getDefaultI18NKey()
	 */
	@Override
	public ResKey getDefaultI18NKey() {
		return I18NConstants.REOPEN;
	}

	/**
	 * @see com.cyrarix.tool.boundsec.AbstractCommandHandler#createExecutabilityRule()
	 */
	@Override
	public ExecutabilityRule createExecutabilityRule() {
		return OnlyFinishedStatusReportRule.INSTANCE;
	}

	/**
	 * The {@link ExecutabilityRule} for enabling this command.
	 */
	public static class OnlyFinishedStatusReportRule implements ExecutabilityRule {

		/**
		 * Singleton instance of the {@link OnlyFinishedStatusReportRule}.
		 */
		public static final OnlyFinishedStatusReportRule INSTANCE = new OnlyFinishedStatusReportRule();

		private OnlyFinishedStatusReportRule() {
			// singleton constructor
		}

		/**
		 * @see com.cyrarix.tool.execution.ExecutabilityRule#isExecutable(com.cyrarix.mig.html.layout.LayoutComponent, java.lang.Object, java.util.Map)
		 */
		@Override
		public ExecutableState isExecutable(LayoutComponent component, Object model, Map<String, Object> someValues) {
			// The view-mode check comes first; its non-executable state is returned as it is,
			// without the report checks.
			ExecutableState executableState = InViewModeExecutable.INSTANCE.isExecutable(component, model, someValues);
			if (executableState.isExecutable()) {
                StatusReport statusReport = (StatusReport) model;
                // A null model hides the command instead of failing on the calls below.
                if (statusReport == null) {
                    return ExecutableState.NOT_EXEC_HIDDEN;
                }
				boolean isFinalStatusReport = statusReport.isFinalReport();
				if (!isFinalStatusReport) {
					// Reports that are not final hide the command; the owner check below can only
					// disable final reports.
					executableState = ExecutableState.NOT_EXEC_HIDDEN;
				}
				Wrapper owner = statusReport.getOwner();
				if (owner instanceof FinalReportHolder) {
					FinalReportHolder finalReportHolder = (FinalReportHolder) owner;
					// A final report whose owner is closed stays visible but disabled, so the user
					// learns why it cannot be reopened.
					if (isFinalStatusReport && finalReportHolder.isClosed()) {
						executableState = ExecutableState.createDisabledState(I18NConstants.DISABLED);
					}
				}
			}
			return executableState;
		}
	}

	/**
	 * Reactivates a final {@link StatusReport}.
	 *
	 * @param aComponent
	 *            The form component holding the form context to check.
	 * @param aReport
	 *            The report to reopen.
	 * @return A handler result informing the client on the results.
	 */
	protected HandlerResult reactivateFinalReport(LayoutComponent aComponent, StatusReport aReport) {
		HandlerResult theResult = new HandlerResult();
		try {
			// The component must be a FormComponent; any other type raises a ClassCastException,
			// reported through the outer catch.
			FormComponent theComp = (FormComponent) aComponent;
			FormContext theContext = theComp.getFormContext();
			Transaction theTX = aReport.getKnowledgeBase().beginTransaction();
			try {
				// Form errors are returned without writing anything; the finally block still rolls
				// the transaction back.
				if (theContext.checkAll()) {
					handleReactivate(aComponent, aReport);
					theTX.commit();
				}
				else {
					AbstractApplyCommandHandler.fillHandlerResultWithErrors(theContext, theResult);
					return theResult;
				}
			}
			catch (KnowledgeBaseException ex) {
				theResult.addErrorMessage(com.cyrarix.layout.form.component.I18NConstants.ERROR_COMMIT_FAILED);
			}
			finally {
				// Runs after a commit too; there it is expected to have no effect, and otherwise
				// it discards every change made.
				theTX.rollback();
			}
		}
		catch (Exception e) {
			theResult.setException(new TopLogicException(ReopenStatusReportCommandHandler.class, "object.save", e));
		}

		return theResult;
	}

	/**
	 * Reactivates the given final {@link StatusReport}.
	 *
	 * @param aComponent
	 *            The component the command was invoked on.
	 * @param aReport
	 *            The report to reopen.
	 * @return The {@link StatusReport} newly created for the owner of the given report.
	 */
	protected StatusReport handleReactivate(LayoutComponent aComponent, StatusReport aReport) {
		// Milestones are reopened before the new report is created, so the new report starts from
		// the reset reached state.
		reopenMilestones(aReport);
		return StatusReportFactory.getInstance().createStatusReport((MSRange) aReport.getOwner());
	}

	/**
	 * Deletes the reached-information for the milestones belonging to the report, except for
	 * those already reached in the previous report.
	 *
	 * @param aReport
	 *            The report whose milestones are reopened.
	 */
	protected void reopenMilestones(StatusReport aReport) {
		MSRange theOwner = (MSRange) aReport.getOwner();
		StatusReport thePrevReport = StatusReportFactory.getInstance().getPrevStatusReport(aReport);
		for (Milestone theMilestone : theOwner.getMilestones(true)) {
			// Without a previous report every milestone is reset; otherwise milestones already
			// reached there keep their reached state.
			if (thePrevReport == null || !thePrevReport.isReached(theMilestone)) {
				theMilestone.setReached(false);
			}
		}

		// The end milestone is always reset, even if it was reached in the previous report.
		theOwner.getEndMilestone().setReached(false);
	}

	/**
	 * Gets the prefix for errors thrown by this {@link ReopenStatusReportCommandHandler}.
	 *
	 * @return Always the same prefix.
	 */
	protected ResPrefix getErrorPrefix() {
		return ResPrefix.legacyString("error_code_" + ReopenStatusReportCommandHandler.class.getName());
	}
}
