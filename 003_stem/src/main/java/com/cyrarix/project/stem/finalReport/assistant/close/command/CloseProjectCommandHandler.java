/*
 * Closes an open FinalReport from inside an assistant dialog. It copies the values collected by
 * the assistant onto the report, reads the chosen close state from the form of the controller's
 * base step, moves the holder to the finish state, and closes and dates the report. The inherited
 * apply handling then runs. Because the closing already happened in handleCommand, storeChanges
 * changes nothing. Subclasses can hook in just before and just after that inherited step, and the
 * dialog is closed in every case.
 */
package com.cyrarix.project.stem.finalReport.assistant.close.command;

import com.cyrarix.basic.Logger;
import com.cyrarix.basic.config.InstantiationContext;
import com.cyrarix.knowledge.wrap.list.FastListElement;
import com.cyrarix.layout.DisplayContext;
import com.cyrarix.layout.form.component.AbstractApplyCommandHandler;
import com.cyrarix.layout.form.component.FormComponent;
import com.cyrarix.layout.form.model.FormContext;
import com.cyrarix.layout.form.model.SelectField;
import com.cyrarix.mig.html.layout.ComponentName;
import com.cyrarix.mig.html.layout.LayoutComponent;
import com.cyrarix.project.stem.assistant.CopyDataToWrapperUtil;
import com.cyrarix.project.stem.finalReport.FinalReport;
import com.cyrarix.project.stem.finalReport.assistant.close.CloseProjectController;
import com.cyrarix.project.stem.finalReport.execute.OnlyOpenFinalReportsRule;
import com.cyrarix.tool.boundsec.HandlerResult;
import com.cyrarix.tool.boundsec.assistent.AssistentComponent;
import com.cyrarix.tool.execution.ExecutabilityRule;
import com.cyrarix.tool.state.StateManager;

import java.util.Date;
import java.util.Map;

/**
 * {@link CommandHandler} that closes the current {@link FinalReport} and commit the changes.
 * 
 */
public class CloseProjectCommandHandler extends AbstractApplyCommandHandler {

	/** Command id */
	public static final String COMMAND_ID = "closeProject";

	/**
	 * Constructor for {@link CloseProjectCommandHandler}.
	 * 
	 */
	public CloseProjectCommandHandler(InstantiationContext context, Config config) {
		super(context, config);
	}

	@Override
	public HandlerResult handleCommand(DisplayContext context, LayoutComponent component, Object model,
			Map<String, Object> someArguments) {
		// This default result is returned unchanged when the report was already closed, so the
		// dialog just closes without any change.
		HandlerResult result = HandlerResult.DEFAULT_RESULT;

		FinalReport finalReport = (FinalReport) model;
		AssistentComponent assistantComponent = AssistentComponent.getEnclosingAssistentComponent(component);

		if (!finalReport.isClosed()) {
			try {

				// The assistant component is the source of the values and the report is the
				// target.
				CopyDataToWrapperUtil.setDataToWrapper(assistantComponent, finalReport);

			} catch (Exception e) {
				// A failure while copying is only logged, and the closing still continues with
				// whatever values were set.
				Logger.error(
						"Couldn't set the values to the FinalReport of the holder '" + finalReport.getHolder().getName()
								+ "'.",
						e, this);
			}

			// The close state must be read before close is called, because close stores it on the
			// report.
			FastListElement closedState = getCloseState(assistantComponent);

			close(finalReport, closedState);

			// The inherited apply handling runs after the report has been modified. Its
			// storeChanges step is overridden below to do nothing, so the closing above is not
			// done twice.
			result = super.handleCommand(context, component, model, someArguments);

			// hook
			handleFinalReportAfterCommit(finalReport);

		}
		// This runs for open and already closed reports alike, so the dialog never stays open
		// after this command.
		assistantComponent.closeDialog();

		return result;
	}

	/**
	 * Returns the selected state of the close-state-selection-field stored in the
	 * CloseProjectController.
	 */
	protected FastListElement getCloseState(AssistentComponent assistantComponent) {
		// The controller must be a CloseProjectController, otherwise this cast throws. Its
		// configuration names the base step whose form holds the close state.
		ComponentName baseStep = ((CloseProjectController) assistantComponent.getController()).getConfig()
				.getBaseStep();
		FormComponent baseFC = (FormComponent) assistantComponent.getStepByStepName(baseStep);
		FormContext baseFormContext = baseFC.getFormContext();

		// The name "closedState" matches EditFinalReportComponent.FIELD_NAME_CLOSE_STATE, so the
		// base step is expected to build its form that way.
		FastListElement closedState = (FastListElement) ((SelectField) baseFormContext.getField("closedState"))
				.getSingleSelection();

		return closedState;
	}

	@Override
	protected boolean storeChanges(LayoutComponent component, FormContext context, Object model) {
		// The closing of a project was done before, so we don't do it here again.
		return true;
	}

	/**
	 * Sets the state to the final one and set the close date of the {@link FinalReport} to the
	 * current date.
	 */
	public void close(FinalReport finalReport, FastListElement closeState) {
		// The holder's state is changed before the report itself is closed. The date is set to the
		// current time and the before-commit hook runs last, so it sees the fully closed report.
		finalReport.getHolder().setState(StateManager.getManager().getFinishState());
		finalReport.close(closeState);
		finalReport.setDate(new Date());
		
		handleFinalReportBeforeCommit(finalReport);
	}
	
	protected void handleFinalReportBeforeCommit(FinalReport finalReport) {
		// hook
	}
	
	protected void handleFinalReportAfterCommit(FinalReport finalReport) {
		// hook
	}

	@Override
	public ExecutabilityRule createExecutabilityRule() {
		// The command is only offered for reports that are not yet closed.
		return OnlyOpenFinalReportsRule.INSTANCE;
	}

}
