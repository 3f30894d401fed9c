/*
 * Saves a status report form in two steps: the inherited attribute storage runs first, then each
 * detail manager of the surrounding StatusReportComponent saves its own fields. When either step
 * reports a change, a "modified" event is sent for the report. The command runs only where both
 * the inherited rule and the edit rule for status reports allow it.
 */
package com.cyrarix.project.stem.layout.statusReport.commands;

import com.cyrarix.basic.config.InstantiationContext;
import com.cyrarix.element.meta.form.component.DefaultApplyAttributedCommandHandler;
import com.cyrarix.layout.form.component.AbstractApplyCommandHandler;
import com.cyrarix.layout.form.component.FormComponent;
import com.cyrarix.layout.form.model.FormContext;
import com.cyrarix.mig.html.layout.LayoutComponent;
import com.cyrarix.project.stem.layout.statusReport.StatusReportComponent;
import com.cyrarix.project.stem.layout.statusReport.StatusReportDetailManager;
import com.cyrarix.project.stem.statusReport.StatusReport;
import com.cyrarix.tool.execution.CombinedExecutabilityRule;
import com.cyrarix.tool.execution.ExecutabilityRule;

/**
 * {@link CommandHandler} for apply command.
 * 
 */
public class ApplyStatusReportCommandHandler extends DefaultApplyAttributedCommandHandler {

    public static final String COMMAND_ID = "applyStatusReport";

    /**
	 * Creates a {@link ApplyStatusReportCommandHandler} from the given {@link InstantiationContext}
	 * and {@link AbstractApplyCommandHandler.Config}.
	 * 
	 * @param context
	 *        the context used for instantiation.
	 * @param config
	 *        the configuration
	 */
	public ApplyStatusReportCommandHandler(InstantiationContext context, AbstractApplyCommandHandler.Config config) {
        super(context, config);
    }

    @Override
    protected boolean storeChanges(LayoutComponent component, FormContext formContext, Object model) {
        // Both steps always run: each result is kept in its own variable before they are combined,
        // so a change found by the superclass does not skip the detail managers.
        boolean theSuper = super.storeChanges(component, formContext, model);
        boolean theInfo = saveInfoSections(formContext, (StatusReport) model);
        boolean success = theSuper || theInfo;
        if (success) {
			StatusReportComponent.sendEvent((StatusReport) model, "modified");
        }
        return success;
    }

    @Override
    public ExecutabilityRule createExecutabilityRule() {
        return CombinedExecutabilityRule.combine(super.createExecutabilityRule(),
                StatusReportSwitchEditCommand.EditStatusReportRule.INSTANCE);
    }

    protected final boolean saveInfoSections(FormContext aContext, StatusReport aReport) {
        LayoutComponent theLayout = FormComponent.componentForMember(aContext);
        boolean theResult = true;
        // Detail managers are asked only when the form belongs to a StatusReportComponent; for any
        // other component no manager saves anything.
        if (theLayout instanceof StatusReportComponent) {
            StatusReportComponent theComp = (StatusReportComponent) theLayout;
            for (StatusReportDetailManager theManager : theComp.getDetailManagers()) {
                // saveFields stands before the ||, so every manager saves its fields even after an
                // earlier one has reported a change.
                theResult = theManager.saveFields(theComp, aReport, aContext) || theResult;
            }
        }
        return theResult;
    }

}
