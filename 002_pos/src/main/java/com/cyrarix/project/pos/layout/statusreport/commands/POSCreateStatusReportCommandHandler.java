/*
 * Creates a new status report for the milestone range selected in the master component. It hides
 * the command while a report is still open or the last closed report is final. The executability
 * rule works on the report shown as the component's model, but the handler finds the owner through
 * the master's selection. Creation runs in its own transaction. After commit, the component's
 * buttons are refreshed, the new report becomes the model of a StatusReportComponent, and a
 * model-modified event for the owner tells other components about the change.
 */
package com.cyrarix.project.pos.layout.statusreport.commands;

import com.cyrarix.basic.config.InstantiationContext;
import com.cyrarix.knowledge.service.KnowledgeBase;
import com.cyrarix.knowledge.service.Transaction;
import com.cyrarix.knowledge.wrap.Wrapper;
import com.cyrarix.layout.DisplayContext;
import com.cyrarix.layout.component.Selectable;
import com.cyrarix.layout.form.component.AbstractCreateCommandHandler;
import com.cyrarix.mig.html.layout.LayoutComponent;
import com.cyrarix.project.stem.layout.statusReport.StatusReportComponent;
import com.cyrarix.project.stem.layout.statusReport.commands.CreateStatusReportCommandHandler;
import com.cyrarix.project.stem.statusReport.StatusBasedMSRange;
import com.cyrarix.project.stem.statusReport.StatusReport;
import com.cyrarix.tool.boundsec.HandlerResult;
import com.cyrarix.tool.execution.ExecutabilityRule;
import com.cyrarix.tool.execution.ExecutableState;

import java.util.Date;
import java.util.Map;

/**
 * Creates a status report for the selected {@link StatusBasedMSRange}.
 */
public class POSCreateStatusReportCommandHandler extends CreateStatusReportCommandHandler {

    /**
	 * <code>ExecutabilityRule</code> for {@link POSCreateStatusReportCommandHandler}
	 */
	public static final ExecutabilityRule HAS_REPORTS_RULE = new ExecutabilityRule() {

		@Override
		public ExecutableState isExecutable(LayoutComponent component, Object model,
				Map<String, Object> someValues) {
			// The model is assumed to be a StatusReport; a null model, for example when nothing is
			// shown yet, falls through to EXECUTABLE.
			StatusReport theReport = (StatusReport) model;

			/*
			 * Prevent the execution of this CommandHandler when there are reports existing which
			 * have to be finished first, or when the last closed report is the final one.
			 */
			if (theReport != null) {
				// The checks run against the owning range, not against the shown report, so any
				// open report of the range blocks creation, whichever report is displayed.
				StatusBasedMSRange theOwner = theReport.getMSRange();
				if (theOwner.getStatusReportInProgress() != null) {
					return ExecutableState.NOT_EXEC_HIDDEN;
				} else {
					// Only reached when no report is in progress; a range without any closed
					// report (last == null) stays executable.
					StatusReport last = theOwner.getStatusReportLastClosed();
					if (last != null && last.isFinalReport()) {
						return ExecutableState.NOT_EXEC_HIDDEN;
					}
				}

			}
			return ExecutableState.EXECUTABLE;
		}
	};

	/**
	 * Create a new {@link POSCreateStatusReportCommandHandler}.
	 * 
	 * @param context
	 *        Context for instantiating this handler.
	 * @param config
	 *        Declarative configuration of this {@link POSCreateStatusReportCommandHandler}.
	 */
	public POSCreateStatusReportCommandHandler(InstantiationContext context, AbstractCreateCommandHandler.Config config) {
		super(context, config);
	}

	/**
	 * @see com.cyrarix.layout.form.component.AbstractCreateCommandHandler#handleCommand(com.cyrarix.layout.DisplayContext,
	 *      LayoutComponent, Object, Map)
	 */
	@Override
	public HandlerResult handleCommand(DisplayContext aContext, LayoutComponent aComponent, Object model,
			Map<String, Object> someArguments) {
		HandlerResult theResult = new HandlerResult();
		// The owner comes from the master's selection, not from the model argument, so the command
		// also works when the component shows no report.
		StatusBasedMSRange theOwner = getOwner(aComponent);
		if (theOwner == null) {
			theResult.addErrorText("No owner (StatusBasedMSRange) could be found and no report can be created.");
		} else {
			// The owner's knowledge base provides the transaction in which the report is created.
			KnowledgeBase theBase = ((Wrapper) theOwner).getKnowledgeBase();
			try (Transaction theTX = theBase.beginTransaction()) {
				// The report is stamped with the current time; the commit must succeed before the
				// UI is touched, so a failed commit leaves buttons and model unchanged.
				StatusReport theReport = theOwner.createStatusReport(new Date());
				theTX.commit();

				// the call of invalidateButtons cause an complete reload of the model and a setModel of an maybe old StatusReport.
				aComponent.invalidateButtons();

				// the setModel pull the new (in the transaction created) report object to display.
				if (aComponent instanceof StatusReportComponent) {
					((StatusReportComponent) aComponent).setModel(theReport);
				}

				// Fired with the owner, not the new report, so components showing the range learn
				// that its reports changed.
				aComponent.fireModelModifiedEvent(theOwner, this);
			} catch (Exception ex) {
				// Any exception from creating, committing or updating the UI ends here and is
				// reported as a failed commit; try-with-resources closes the transaction in every
				// case.
				theResult.addErrorMessage(com.cyrarix.layout.form.component.I18NConstants.ERROR_COMMIT_FAILED);
			}
		}
		return theResult;
	}

	/**
	 * this creates the rule for this command.
	 * 
	 * @see com.cyrarix.layout.form.component.AbstractCreateCommandHandler#createExecutabilityRule()
	 */
	@Override
	public ExecutabilityRule createExecutabilityRule() {
		// The same shared rule instance is returned for every handler; the rule keeps no state.
		return HAS_REPORTS_RULE;
	}

	/**
	 * Get the {@link StatusBasedMSRange} selected in the selectable master of the given
	 * component.
	 * 
	 * @param aComponent
	 *        the dispatching component.
	 * @return <code>null</code> if there is no selectable master or the selection is no
	 *         {@link StatusBasedMSRange}.
	 */
	protected StatusBasedMSRange getOwner(LayoutComponent aComponent) {
		// Without a selectable master of the component's master no owner can be found.
		Selectable theMaster = aComponent.getMaster().getSelectableMaster();
		if (theMaster == null) {
			return null;
		}
		Object theSelected = theMaster.getSelected();
		// Any other selection type, for example a StatusReport itself, yields null and makes
		// handleCommand report an error.
		return (theSelected instanceof StatusBasedMSRange) ? (StatusBasedMSRange) theSelected : null;
	}

}
