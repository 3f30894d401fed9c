package com.cyrarix.project.stem.layout.statusReport.commands;

import com.cyrarix.basic.config.InstantiationContext;
import com.cyrarix.layout.form.component.AbstractDeleteCommandHandler;
import com.cyrarix.mig.html.layout.LayoutComponent;
import com.cyrarix.project.stem.layout.statusReport.StatusReportComponent;
import com.cyrarix.project.stem.layout.statusReport.StatusReportDetailManager;
import com.cyrarix.project.stem.layout.statusReport.StatusReportDetailManagerService;
import com.cyrarix.project.stem.statusReport.StatusBasedMSRange;
import com.cyrarix.project.stem.statusReport.StatusReport;
import com.cyrarix.tool.execution.CombinedExecutabilityRule;
import com.cyrarix.tool.execution.ExecutabilityRule;

import java.util.Map;

/**
 * This class is the handler for deleting the given status report.
 */
public class StatusReportDeleteHandler extends AbstractDeleteCommandHandler {

	/** The ID for this command. */
	public static final String COMMAND_ID = "deleteStatusReport";

	/**
	 * Creates a {@link StatusReportDeleteHandler}.
	 * 
	 * @see AbstractDeleteCommandHandler#AbstractDeleteCommandHandler(InstantiationContext,
	 *      Config)
	 */
	public StatusReportDeleteHandler(InstantiationContext context, Config config) {
		super(context, config);
	}

    /**
     * @see AbstractDeleteCommandHandler#deleteObject(com.cyrarix.mig.html.layout.LayoutComponent,
     *      Object, Map)
     */
    @Override
    protected void deleteObject(LayoutComponent component, Object model, Map<String, Object> arguments) {
		// The event is sent before the report is deleted, so listeners still receive the report
		// while it is valid.
		StatusReportComponent.sendEvent((StatusReport) model, "deleted");
        deleteStatusReport((StatusReport) model);
    }

    /**
     * @see AbstractDeleteCommandHandler
     * #createExecutabilityRule()
     */
    @Override
    public ExecutabilityRule createExecutabilityRule() {
    	ExecutabilityRule super_execRule = super.createExecutabilityRule();
    	return CombinedExecutabilityRule.combine(
            super_execRule,
            DeleteStatusReportRule.INSTANCE);
    }

    /**
     * This method deletes the given statusReport.
     * 
     * @param aReport - the status report.
     */
    public void deleteStatusReport(StatusReport aReport) {

        // Let the detail managers delete their data of the report.
        for (StatusReportDetailManager theManager : StatusReportDetailManagerService.getInstance().getDetailManagers()) {
            // Detail managers remove their data first, because it refers to the report that
            // tDelete then removes.
            theManager.deleteReport(aReport);
        }

        aReport.tDelete();
    }

    /**
     * This method deletes all status reports for the given status based range.
     * 
     * @param reportHolder the holder owning reports.
     */
	public void deleteAllReports(StatusBasedMSRange reportHolder) {
		// Each report is deleted the same way as a single one, so the detail managers clean up
		// every report's data.
		for (StatusReport theReport : reportHolder.getStatusReports()) {
			deleteStatusReport(theReport);
		}
	}
	
}
