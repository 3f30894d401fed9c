package com.cyrarix.project.stem.finalReport.execute;

import com.cyrarix.mig.html.layout.LayoutComponent;
import com.cyrarix.project.stem.finalReport.FinalReport;
import com.cyrarix.tool.execution.ExecutabilityRule;
import com.cyrarix.tool.execution.ExecutableState;
import com.cyrarix.tool.execution.InViewModeExecutable;

import java.util.Map;

/**
 * Rule that changes the behavior depending on the state of the {@link FinalReport}.
 * <ul>
 *  <li>closed project report: executable</li>
 *  <li>open project report: not executable/hidden</li>
 * </ul>
 */
public class OnlyClosedFinalReportsRule implements ExecutabilityRule {

    /**
     * Shared stateless instance; the constructor is private.
     */
    public static final OnlyClosedFinalReportsRule INSTANCE = new OnlyClosedFinalReportsRule();

    /**
     * hidden constructor please use INSTANCE!
     */
    private OnlyClosedFinalReportsRule() {
        super();
    }

    /**
     * @see com.cyrarix.tool.execution.ExecutabilityRule#isExecutable(com.cyrarix.mig.html.layout.LayoutComponent,
     *      java.lang.Object, java.util.Map)
     */
    @Override
    public ExecutableState isExecutable(LayoutComponent aComponent, Object aModel, Map<String, Object> someValues) {
        // Unlike the open-report rules, this class does not extend AbstractFinalReportsRule; it
        // repeats the view-mode check so that a view-mode refusal is still returned unchanged.
        ExecutableState theInViewModeState = InViewModeExecutable.INSTANCE.isExecutable(aComponent, aModel, someValues);
        if (ExecutableState.EXECUTABLE.equals(theInViewModeState)) {
            // Non-FinalReport models get the view-mode state, which may be executable.
            if (aModel instanceof FinalReport) {
                FinalReport theFR = (FinalReport) aModel;
                if (theFR.isClosed()) {
                    return ExecutableState.EXECUTABLE;
                }
                // Open reports are hidden, the mirror image of OnlyOpenFinalReportsRule.
                return ExecutableState.NOT_EXEC_HIDDEN;
            }
        }
        return theInViewModeState;
    }

}
