package com.cyrarix.project.stem.layout.statusReport.commands;

import com.cyrarix.mig.html.layout.LayoutComponent;
import com.cyrarix.project.stem.statusReport.StatusBasedMSRange;
import com.cyrarix.project.stem.statusReport.StatusReport;
import com.cyrarix.tool.execution.ExecutabilityRule;
import com.cyrarix.tool.execution.ExecutableState;

import java.util.ArrayList;
import java.util.Map;

/**
 * {@link ExecutabilityRule} for removing {@link StatusReport} from the system.
 * 
 * This rule only matches the {@link StatusReport} at the second position of
 * {@link StatusBasedMSRange#getStatusReports()}. Thus, it will never match the report at the first
 * position.
 * 
 */
public class DeleteStatusReportRule implements ExecutabilityRule {

    public static final DeleteStatusReportRule INSTANCE = new DeleteStatusReportRule();

    @Override
    public ExecutableState isExecutable(LayoutComponent aComponent, Object model, Map<String, Object> someValues) {
        StatusReport theReport = (StatusReport) model;
        if (theReport != null) {
            StatusBasedMSRange theContext = theReport.getMSRange();
            // Copied so the index lookup works on a list whatever collection the range returns.
            ArrayList<StatusReport> theReports = new ArrayList<>(theContext.getStatusReports());
            // Delete only the report in the second place of the report list, never the first one.
            if ((theReports.size() > 1) && theReport.equals(theReports.get(1))) {
                return ExecutableState.EXECUTABLE;
            }
            return ExecutableState.NOT_EXEC_HIDDEN;
        }
        return ExecutableState.NOT_EXEC_HIDDEN;
    }

}
