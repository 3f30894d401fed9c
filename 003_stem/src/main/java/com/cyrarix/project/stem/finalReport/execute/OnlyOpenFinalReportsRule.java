package com.cyrarix.project.stem.finalReport.execute;

import com.cyrarix.mig.html.layout.LayoutComponent;
import com.cyrarix.project.stem.finalReport.FinalReport;
import com.cyrarix.tool.execution.ExecutableState;

import java.util.Map;

/**
 * This rule covers the use case, that a command should only be executed if the given FinalReport is
 * open.
 */
public class OnlyOpenFinalReportsRule extends AbstractFinalReportsRule {

    /**
     * the global instance
     */
    public static final OnlyOpenFinalReportsRule INSTANCE = new OnlyOpenFinalReportsRule();

    /**
     * hidden constructor please use {@link #INSTANCE}
     */
    private OnlyOpenFinalReportsRule() {
        super();
    }

    /**
     * @see com.cyrarix.project.stem.finalReport.execute.AbstractFinalReportsRule#calculateStateForOpenFinalReport(com.cyrarix.mig.html.layout.LayoutComponent,
     *      com.cyrarix.project.stem.finalReport.FinalReport, java.util.Map)
     */
    @Override
    protected ExecutableState calculateStateForOpenFinalReport(LayoutComponent aComponent, FinalReport aFinalReport, Map someValues) {
        // Any open report is executable; closed reports stay hidden through the inherited closed
        // hook.
        return ExecutableState.EXECUTABLE;
    }

}
