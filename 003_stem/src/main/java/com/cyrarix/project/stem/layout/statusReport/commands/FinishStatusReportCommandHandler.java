/*
 * Finishes a status report: it saves the form as the apply handler does and, only when that
 * storing reports success, attaches a new tag and ends the report's work-in-progress state. The
 * nested rule decides whether finishing is offered: a report not in progress hides the command, a
 * range starting in the future disables it with a message, and otherwise it is executable.
 */
package com.cyrarix.project.stem.layout.statusReport.commands;

import com.cyrarix.basic.config.InstantiationContext;
import com.cyrarix.basic.config.annotation.defaults.FormattedDefault;
import com.cyrarix.basic.util.ResKey;
import com.cyrarix.element.version.intf.Tag;
import com.cyrarix.layout.form.component.AbstractApplyCommandHandler;
import com.cyrarix.layout.form.model.FormContext;
import com.cyrarix.mig.html.layout.LayoutComponent;
import com.cyrarix.project.stem.statusReport.StatusBasedMSRange;
import com.cyrarix.project.stem.statusReport.StatusReport;
import com.cyrarix.tool.boundsec.CommandGroupReference;
import com.cyrarix.tool.execution.CombinedExecutabilityRule;
import com.cyrarix.tool.execution.ExecutabilityRule;
import com.cyrarix.tool.execution.ExecutableState;

import java.util.Date;
import java.util.Map;

/**
 * {@link CommandHandler} for the Finish-command, which finish the data input of a status report.
 * 
 * Subclass of {@link ApplyStatusReportCommandHandler} for finishing the edition of an report.
 * 
 */
public class FinishStatusReportCommandHandler extends ApplyStatusReportCommandHandler {

    public static final String COMMAND_ID = "finishStatusReport";
    
    /** 
     * Configuration for {@link FinishStatusReportCommandHandler}.
     */
    public interface Config extends AbstractApplyCommandHandler.Config {
        /**
         * Sets the default command group to Finish for configurations of this handler.
         */
        @Override
        @FormattedDefault("Finish")
        CommandGroupReference getGroup();
    }
    
    /**
	 * Creates a {@link FinishStatusReportCommandHandler} from the given
	 * {@link InstantiationContext} and {@link Config}.
	 * 
	 * @param context
	 *        the context used for instantiation.
	 * @param config
	 *        the configuration
	 */
	public FinishStatusReportCommandHandler(InstantiationContext context, Config config) {
        super(context, config);
    }

    @Override
	public ResKey getDefaultI18NKey() {
		return I18NConstants.FINISH;
	}

    @Override
    protected boolean storeChanges(LayoutComponent component, FormContext formContext, Object model) {
        // The tag and the state change depend on the inherited result, so a save reported as
        // unsuccessful leaves the report in progress.
        boolean result = super.storeChanges(component, formContext, model);
        if (result) {
            StatusReport theReport = (StatusReport) model;
            // The tag is named after the command identifier and is stored in the report's tlTag
            // attribute before work-in-progress is cleared.
            Tag theNewTag = Tag.createTag(COMMAND_ID);
            theReport.setValue("tlTag", theNewTag);
            theReport.setWorkInProgress(false);
        }
        return result;
    }

    protected boolean isSaveCommmand() {
        return true;
    }

    @Override
    public ExecutabilityRule createExecutabilityRule() {
        return CombinedExecutabilityRule.combine(super.createExecutabilityRule(),
                StatusReportSwitchEditCommand.EditStatusReportRule.INSTANCE);
    }

    /** 
     * Rule to test if {@link StatusReport} can be finished. 
     */
    public static class FinishStatusReportRule implements ExecutabilityRule {

		public static final String KEY = "FinishStatusReportRule";

        public static final FinishStatusReportRule INSTANCE = new FinishStatusReportRule();

        @Override
        public ExecutableState isExecutable(LayoutComponent aComponent, Object model, Map<String, Object> someValues) {
            StatusReport theModel = (StatusReport) model;
            // A null report, or one that is no longer valid, hides the command.
            if (theModel != null && theModel.tValid()) {
                // The date tested is the start date of the owning range, not a date of the report
                // itself.
                StatusBasedMSRange theOwner = (StatusBasedMSRange) theModel.getOwner();
                Date theDate = theOwner.getStartDate();
                // The work-in-progress test comes first, so an already finished report stays
                // hidden even when its range starts in the future.
                if (!theModel.isWorkInProgress()) {
                    return ExecutableState.NOT_EXEC_HIDDEN;
                } else if (theDate.getTime() > System.currentTimeMillis()) {
                    // Example: for an in-progress report whose range starts tomorrow, the start
                    // time is greater than the current milliseconds, so the command is shown but
                    // disabled with the in-future text.
                    return ExecutableState.createDisabledState(I18NConstants.IN_FUTURE);
				}
				return ExecutableState.EXECUTABLE;
			}
			return ExecutableState.NOT_EXEC_HIDDEN;
        }

    }

}
