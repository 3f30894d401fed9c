/*
 * Reopens a closed FinalReport. The inherited apply flow calls storeChanges, which reads the new
 * ElementState from the "states" select field and sets it on the report's holder. It then reopens
 * the report and runs the handleFinalReport hook. When the apply succeeds, handleCommand replaces
 * the result with a new one that only asks to close the dialog. The command can be executed only
 * for closed reports, and by default it belongs to the "Reopen" command group.
 */
package com.cyrarix.project.stem.finalReport.command;

import com.cyrarix.basic.Logger;
import com.cyrarix.basic.config.InstantiationContext;
import com.cyrarix.basic.config.annotation.defaults.FormattedDefault;
import com.cyrarix.layout.DisplayContext;
import com.cyrarix.layout.form.FormField;
import com.cyrarix.layout.form.component.AbstractApplyCommandHandler;
import com.cyrarix.layout.form.model.FormContext;
import com.cyrarix.layout.form.model.SelectField;
import com.cyrarix.mig.html.layout.LayoutComponent;
import com.cyrarix.project.stem.finalReport.FinalReport;
import com.cyrarix.project.stem.finalReport.execute.OnlyClosedFinalReportsRule;
import com.cyrarix.tool.boundsec.CommandGroupReference;
import com.cyrarix.tool.boundsec.HandlerResult;
import com.cyrarix.tool.execution.ExecutabilityRule;
import com.cyrarix.tool.state.ElementState;

import java.util.Map;

/**
 * {@link CommandHandler} that reopens the {@link FinalReport} with the selected {@link ElementState}
 * from the select field with the name "states".
 * 
 */
public class ReopenProjectElementCommand extends AbstractApplyCommandHandler {

	/**
	 * Configuration interface for the {@link ReopenProjectElementCommand}.
	 * 
	 */
	public interface Config extends AbstractApplyCommandHandler.Config {

		/**
		 * This sets the command group to "Reopen" unless the configuration says otherwise.
		 */
		@Override
		@FormattedDefault("Reopen")
		CommandGroupReference getGroup();
	}

	/**
	 * Command id
	 */
	public static final String COMMAND_ID = "reopenProjectElement";

	/**
	 * Constructor for {@link ReopenProjectElementCommand}.
	 * 
	 */
	public ReopenProjectElementCommand(InstantiationContext context, Config config) {
		super(context, config);
	}

	@Override
	public HandlerResult handleCommand(DisplayContext context, LayoutComponent component, Object model,
			Map<String, Object> someArguments) {
		// The inherited handling performs the apply cycle, and that cycle calls storeChanges
		// below.
		HandlerResult result = super.handleCommand(context, component, model, someArguments);

		// if it was successful ==> close dialog
		if (result.isSuccess()) {
			// A new result replaces the successful one, so only the close-dialog request is passed
			// on. A failed result is returned as it is, and the dialog then stays open.
			result = new HandlerResult();
			result.setCloseDialog(true);
		}
		
		return result;
	}

	@Override
	protected boolean storeChanges(LayoutComponent component, FormContext context, Object model) {
		FinalReport finalReport = (FinalReport) model;
		// A report that is already open is left untouched but still counts as stored, because true
		// is returned.
		if (finalReport.isClosed()) {
			reopen(context, finalReport);
		}

		return true;
	}

	/**
	 * Reopen the finalReport commit the changes by calling the method
	 * {@link #reopen(ElementState, FinalReport)}.
	 */
	protected void reopen(FormContext context, FinalReport finalReport) {
		reopen(getStateFromFormContext(context), finalReport);
	}

	/**
	 * Returns the single selection of the select field with the name "states" of the given
	 * {@link FormContext}.
	 */
	protected ElementState getStateFromFormContext(FormContext context) {
		// The name "states" matches ReopenFinalReportComponent.FIELD_NAME_STATES, the form this
		// command is registered on.
		FormField stateField = context.getField("states");
		// These checks only log an error and do not return, so the following lines still run.
		if (stateField == null) {
			Logger.error("The form context must contain a state select field with the name 'states'.",
					this);
		}
		if (!(stateField instanceof SelectField)) {
			Logger.error("The state field 'states' must be a SelectField.", this);
		}
		ElementState state = (ElementState) ((SelectField) stateField).getSingleSelection();
		// A missing selection is logged, and null is handed back to the caller as the new state.
		if (state == null) {
			Logger.error("The state select field 'states' hasn't a single selection.", this);
		}
		return state;
	}

	/**
	 * Reopen the {@link FinalReport} with the given new {@link ElementState}.
	 * <p>
	 * The following steps will be done:
	 * </p>
	 * <ol>
	 * <li>Set the given {@link ElementState} to the {@link FinalReportHolder}</li>
	 * <li>Use the {@link FinalReport#reopen()} method to reopen it.</li>
	 * <li>Call the method {@link #handleFinalReport(ElementState, FinalReport)}.</li>
	 * </ol>
	 */
	public void reopen(ElementState newState, FinalReport finalReport) {
		// set the new state to the final report holder
		finalReport.getHolder().setState(newState);

		// reopen the finalReport
		finalReport.reopen();

		// hook to update the finalReport
		handleFinalReport(newState, finalReport);
	}

	/**
	 * This method will be called by {@link #reopen(ElementState, FinalReport)} as final step and
	 * used to update the {@link FinalReport} if the state of the holder changes.
	 * <p>
	 * The default implementation do nothing.
	 * </p>
	 */
	protected void handleFinalReport(ElementState newState, FinalReport finalReport) {
	}

	@Override
	public ExecutabilityRule createExecutabilityRule() {
		// The command is only offered for reports that are already closed.
		return OnlyClosedFinalReportsRule.INSTANCE;
	}

}
