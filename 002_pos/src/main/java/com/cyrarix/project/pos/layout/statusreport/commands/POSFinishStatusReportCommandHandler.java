/*
 * Finishes the status report being edited in a dialog. It first runs the separate apply command on
 * the dialog parent to save pending edits, then the inherited apply handling, which calls back
 * into storeChanges. storeChanges puts the dialog parent back into view mode, reads an optional
 * date and name from the form, and closes the report. Closing lets every registered detail manager
 * finalize the report, attaches a tag, and marks the report as no longer in progress. Unless the
 * end milestone is reached, it also starts the next report of the owning range; on success the
 * dialog is closed and the organigram reloaded.
 */
package com.cyrarix.project.pos.layout.statusreport.commands;

import com.cyrarix.basic.DateUtil;
import com.cyrarix.basic.config.InstantiationContext;
import com.cyrarix.basic.config.annotation.defaults.FormattedDefault;
import com.cyrarix.basic.util.ResKey;
import com.cyrarix.element.version.intf.Tag;
import com.cyrarix.layout.DisplayContext;
import com.cyrarix.layout.form.component.AbstractApplyCommandHandler;
import com.cyrarix.layout.form.component.EditComponent;
import com.cyrarix.layout.form.model.FormContext;
import com.cyrarix.mig.html.layout.LayoutComponent;
import com.cyrarix.project.pos.util.POSUtil;
import com.cyrarix.project.stem.layout.statusReport.StatusReportComponent;
import com.cyrarix.project.stem.layout.statusReport.StatusReportDetailManager;
import com.cyrarix.project.stem.layout.statusReport.StatusReportDetailManagerService;
import com.cyrarix.project.stem.layout.statusReport.commands.StatusReportSwitchEditCommand;
import com.cyrarix.project.stem.statusReport.StatusBasedMSRange;
import com.cyrarix.project.stem.statusReport.StatusReport;
import com.cyrarix.tool.boundsec.CommandGroupReference;
import com.cyrarix.tool.boundsec.CommandHandler;
import com.cyrarix.tool.boundsec.CommandHandlerFactory;
import com.cyrarix.tool.boundsec.CommandHandlerUtil;
import com.cyrarix.tool.boundsec.HandlerResult;
import com.cyrarix.tool.execution.CombinedExecutabilityRule;
import com.cyrarix.tool.execution.ExecutabilityRule;
import com.cyrarix.tool.execution.InViewModeExecutable;

import java.util.Date;
import java.util.Map;

/**
 * {@link CommandHandler} for finishing a {@link StatusReport}.
 */
public class POSFinishStatusReportCommandHandler extends AbstractApplyCommandHandler {

	/**
	 * Configuration options for {@link POSFinishStatusReportCommandHandler}.
	 */
	public interface Config extends AbstractApplyCommandHandler.Config {

		/**
		 * Puts the command into the Finish command group unless configured otherwise.
		 */
		@Override
		@FormattedDefault("Finish")
		CommandGroupReference getGroup();

	}
    
	/**
	 * ID, which is used to determine this handler from the configuration.
	 */
    public static final String COMMAND_ID      = "finishStatusReport";
    
    /**
     * Creates a {@link POSFinishStatusReportCommandHandler} from the given
     * {@link POSFinishStatusReportCommandHandler.Config}.
     * 
     * @param context
     *        The context for instantiating this
     *        {@link com.cyrarix.basic.config.ConfiguredInstance}.
     * @param config
     *        The configuration of this finish handler.
     */
	public POSFinishStatusReportCommandHandler(InstantiationContext context,
			POSFinishStatusReportCommandHandler.Config config) {
		super(context, config);
    }

    /**
	 * @see com.cyrarix.layout.form.component.AbstractCommandHandler#getDefaultI18NKey()
	 */
	@Override
	public ResKey getDefaultI18NKey() {
		// The label comes from the FINISH key of this package's I18N constants.
		return I18NConstants.FINISH;
    }

	/**
	 * This is not a save command.
	 * 
	 * @see com.cyrarix.layout.form.component.AbstractApplyCommandHandler#isSaveCommmand()
	 */
    @Override
	protected boolean isSaveCommmand() {
		return false;
    }

	@Override
	public ExecutabilityRule createExecutabilityRule() {
		// Executable only while the component is in view mode and the status report edit rule
		// allows it; both rules must agree.
		return CombinedExecutabilityRule.combine(InViewModeExecutable.INSTANCE,
				StatusReportSwitchEditCommand.EditStatusReportRule.INSTANCE);
    }

	@Override
	public HandlerResult handleCommand(DisplayContext aContext, LayoutComponent aComponent, Object model,
			Map<String, Object> someArguments) {
		// The dialog parent is the component whose form holds the report edits; the apply step
		// runs against it rather than against the dialog.
		LayoutComponent dialogParent = aComponent.getDialogParent();
		return handleFinishStatusReport(aContext, aComponent, model, dialogParent, someArguments);
	}

	/**
	 * Applies the last changes by the apply command on the dialog parent and, if that succeeded,
	 * finishes the {@link StatusReport}, closes the dialog and reloads the organigram.<br/>
	 * Execution and transaction is checked up by
	 * {@link AbstractApplyCommandHandler#handleCommand(DisplayContext, LayoutComponent, Object, Map)}.
	 */
	protected HandlerResult handleFinishStatusReport(DisplayContext aContext,
			LayoutComponent aComponent, Object model, LayoutComponent dialogParent, Map<String, Object> someArguments) {
		HandlerResult result = new HandlerResult();

		// Looked up by its configured id, so this handler depends on a command registered as
		// applyStatusReport.
		CommandHandler applyHandler = CommandHandlerFactory.getInstance().getHandler("applyStatusReport");

		HandlerResult applyResult = CommandHandlerUtil.handleCommand(applyHandler, aContext, dialogParent, someArguments);
		// Appending first lets the check below see errors from the apply step.
		result.appendResult(applyResult);

		// Finishing proceeds only when the apply step left no error and no exception, so a report
		// with failing pending edits is never closed.
		if (result.getEncodedErrors().isEmpty() && result.getException() == null) {
			HandlerResult superResult = super.handleCommand(aContext, aComponent, model, someArguments);
			result.appendResult(superResult);
			// Set once the apply step succeeded, together with the organigram reload below.
			result.setCloseDialog(true);

			/* on success reload the organigram to reflect changes */
			reloadPSPOrganigram(aContext);
		}
		return result;
	}

	/**
	 * Invalidate the organigram tree, so the tree will be reloaded.
	 * @param aContext the {@link DisplayContext}
	 */
	protected void reloadPSPOrganigram(DisplayContext aContext) {
		POSUtil.reloadPSPOrganigram(aContext);
    }

    @Override
	protected boolean storeChanges(LayoutComponent aComponent, FormContext aContext, Object aModel) {
		// The dialog parent is expected to be an EditComponent; it is switched back to view mode
		// before the report is closed.
		EditComponent theComponent = (EditComponent) aComponent.getDialogParent();

		// Switch the dialog parent back to view mode.
		if (theComponent.isInViewMode() == false) {
			theComponent.setViewMode();
        }

		if (aModel instanceof StatusReport) {

			StatusReport theReport = (StatusReport) aModel;
			// Only a report still in progress is closed; an already closed report or any other
			// model makes the method return false without changes.
			if (theReport.isWorkInProgress()) {
				Date theDate;
				// Without a dateField, the report gets today's date truncated to the start of the
				// day; a finish at 14:30 records 00:00 of the same day.
				if (aContext.hasMember("dateField")) {
					theDate = (Date) aContext.getField("dateField").getValue();
				} else {
                    theDate = DateUtil.adjustToDayBegin(new Date());
                }
				// Stays null when the form has no nameField, and is then written to the report as
				// null.
				String theName = null;
				if (aContext.hasMember("nameField")) {
					theName = (String) aContext.getField("nameField").getValue();
				}
				// The returned follow-up report is not needed here; returning true tells the
				// caller that changes were stored.
				closeStatusReportAndCreateNewOne((StatusReport) aModel, theDate, theName);
				return true;
            }
        }
		return false;
    }
    
	/**
	 * closes the status report and creates a new one. called from {@link #storeChanges}
	 * 
	 * @param aReport
	 *        the {@link StatusReport} which must be closed and for which a new one is created.
	 * @param aDate
	 *        date for the final status report
	 * @param aName
	 *        name for the final status report
	 * @return the new status report in progress. so ignore it.
	 */
    public StatusReport closeStatusReportAndCreateNewOne(StatusReport aReport, Date aDate, String aName) {
		// Date and name are written and the finished event is sent before the closing steps run.
		aReport.setDate(aDate);
		aReport.setValue("name", aName);
		StatusReportComponent.sendEvent(aReport, "finished");
		return closeStatusReportAndCreateNewOne(aReport);
    }
    
    /**
	 * Finalizes the details of the report, tags it and closes it. A new report is created unless
	 * the end milestone is reached.
	 * 
	 * @param aReport
	 *        the {@link StatusReport} which must be closed and for which a new one is created.
	 * @return the new status report in progress, or <code>null</code> if the end milestone is
	 *         reached.
	 */
	protected StatusReport closeStatusReportAndCreateNewOne(StatusReport aReport) {
    	// Every registered detail manager finalizes its part of the report before the report is
    	// tagged and marked closed.
    	for (StatusReportDetailManager theManager : StatusReportDetailManagerService.getInstance().getDetailManagers()) {
    		theManager.finalizeReport(aReport);
    	}
    	
		/* Create a tag for the report */
    	createReportTag(aReport);
    	
    	// Mark the report as closed.
    	aReport.setWorkInProgress(false);
    	
		// When the end milestone is reached, no successor is created and null is returned;
		// otherwise the owner, which must be a StatusBasedMSRange, gets a new report.
		if (aReport.isReachedEndMilestone() == false) {
			return createNewReport((StatusBasedMSRange) aReport.getOwner(), aReport);
		}
		return null;
    }

    /**
     * Creates a {@link Tag} for the current state of the {@link StatusReport report} and
     * associates it to the {@link StatusReport report}.
     * 
     * @param aReport a status report.
     * @return current status in tags.
     */
	protected Tag createReportTag(StatusReport aReport) {
        // The tag name comes from getTagNameForReportFinish, which subclasses can override; the
        // tag is stored in the tlTag attribute that the delete handler reads.
        Tag theNewTag = Tag.createTag(getTagNameForReportFinish(aReport));
        aReport.setValue("tlTag",theNewTag);
        return theNewTag;
    }

    /**
     * Create the report with correct settings to be able to detect the last report
     * in the {@link StatusBasedMSRange}.
     * @param anOwner
	 *        the {@link StatusBasedMSRange} the new report should belong to.
     * @param aReport
     * @return created state as report.
     */
	protected StatusReport createNewReport(StatusBasedMSRange anOwner, StatusReport aReport) {
		// The previous report is not used; the new report only gets the current time.
		return anOwner.createStatusReport(new Date());
    }

    /**
     * The name of the tag for this report.
     * @param aReport
     * @return the name of the report.
     */
	protected String getTagNameForReportFinish(StatusReport aReport) {
        // The tag of every finished report gets the same name, the command id finishStatusReport.
        return COMMAND_ID;
    }
}
