/*
 * Decides whether a command on a final report may run, reusing the base rule's view-mode and
 * closed-report checks and, for an open report, asking the edit component whether the report is
 * ready to finish. The single shared instance is exposed under two constant names, both pointing
 * to the same object.
 */
package com.cyrarix.project.stem.finalReport.execute;

import com.cyrarix.basic.Logger;
import com.cyrarix.mig.html.layout.LayoutComponent;
import com.cyrarix.project.stem.finalReport.FinalReport;
import com.cyrarix.project.stem.finalReport.component.EditFinalReportComponent;
import com.cyrarix.tool.execution.ExecutabilityRule;
import com.cyrarix.tool.execution.ExecutableState;

import java.util.Map;

/**
 * This class has the same effect as {@link OnlyOpenFinalReportsRule}. Except, if the
 * {@link EditFinalReportComponent} is marked as ready to finish.
 */
public class OnlyCheckedOpenFinalReportRule extends AbstractFinalReportsRule {

    /**
     * the global instance
     */
    public static final OnlyCheckedOpenFinalReportRule INSTANCE = new OnlyCheckedOpenFinalReportRule();

    /**
     * The global instance set-up correctly.
     */
    public static final ExecutabilityRule INSTANCE_CHECKED = OnlyCheckedOpenFinalReportRule.INSTANCE;

    /**
     * hidden constructor please use {@link #INSTANCE}!
     */
    private OnlyCheckedOpenFinalReportRule() {
        super();
    }

    /**
     * @see com.cyrarix.project.stem.finalReport.execute.AbstractFinalReportsRule#calculateStateForOpenFinalReport(com.cyrarix.mig.html.layout.LayoutComponent,
     *      com.cyrarix.project.stem.finalReport.FinalReport, java.util.Map)
     */
    @Override
    protected ExecutableState calculateStateForOpenFinalReport(LayoutComponent aComponent, FinalReport aFinalReport, Map someValues) {
        // Only the edit component carries the ready-to-finish flag; any other component falls
        // through to the warning below.
        if (aComponent instanceof EditFinalReportComponent) {
            if (((EditFinalReportComponent) aComponent).isReadyToFinish()) {
                return ExecutableState.EXECUTABLE;
            } else {
                // A report that is not ready keeps the command visible but disabled, with a
                // message key under the component's own resource prefix.
                return ExecutableState.createDisabledState(aComponent.getResPrefix().key("notReadyToFinish"));
            }
        }

        // Used with any other component, the rule logs a warning and hides the command instead of
        // throwing.
        Logger.warn("This class '" + this.getClass().getName() + "' expected a "
            + EditFinalReportComponent.class.getSimpleName() + " and NOT a '" + aComponent.getClass().getName() + "'!",
            OnlyCheckedOpenFinalReportRule.class);
        return ExecutableState.NOT_EXEC_HIDDEN;
    }

}
