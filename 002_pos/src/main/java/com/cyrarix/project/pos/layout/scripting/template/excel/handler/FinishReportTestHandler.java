/*
 * Closes the status report in progress of an element named in the test row and opens a new one,
 * dated from the row's parameters, within a committing action. executeWithCommit resolves the
 * element from the global variable store through ExcelRowReportHelper and reads the date.
 * finishReport then fetches the command handler registered under getHandlerID and delegates to it.
 */
package com.cyrarix.project.pos.layout.scripting.template.excel.handler;

import com.cyrarix.basic.config.InstantiationContext;
import com.cyrarix.layout.scripting.runtime.ActionContext;
import com.cyrarix.layout.scripting.template.excel.CommittingExcelActionOp;
import com.cyrarix.layout.scripting.template.excel.ExcelActionOp;
import com.cyrarix.project.pos.layout.scripting.template.excel.handler.misc.CustomExcelContext;
import com.cyrarix.project.pos.layout.statusreport.commands.POSFinishStatusReportCommandHandler;
import com.cyrarix.project.stem.statusReport.StatusBasedMSRange;
import com.cyrarix.project.stem.statusReport.StatusReport;

import java.util.Date;

/**
 * {@link CommittingExcelActionOp} finishing a current status report.
 * 
 */
public class FinishReportTestHandler<C extends FinishReportTestHandler.ReportConfig>
        extends CommittingExcelActionOp<C> {
	
	/** Configuration for the {@link FinishReportTestHandler}. */
	public interface ReportConfig extends ExcelActionOp.ExcelAction {

		/**
		 * Shares its parameter type with EditReportTestHandler, but only the date is read here.
		 */
		@Override
		public EditReportTestHandler.ReportValue getParameters();
		
	}

	private ExcelRowReportHelper excelHelper = new ExcelRowReportHelper();
	
	public FinishReportTestHandler(InstantiationContext aContext, C aConfig)  {
		super(aContext, aConfig);
	}

	/**
	 * The id must name a POSFinishStatusReportCommandHandler, or the cast in finishReport fails.
	 */
	protected String getHandlerID() {
		return "finishStatusReport";
	}

	public Object executeWithCommit(ActionContext actionContext) throws Exception {
		C actionConfig = getConfig();
		CustomExcelContext singleValueRef = new CustomExcelContext(actionConfig.getContext());
		
        actionContext.getGlobalVariableStore().getMappings();
		// The context variable must hold a StatusBasedMSRange. An unknown name yields null, which
		// fails in finishReport when the report in progress is requested.
		StatusBasedMSRange theElement = excelHelper.getContext(
			singleValueRef, actionContext.getGlobalVariableStore().getMappings());

		EditReportTestHandler.ReportValue theParam = getConfig().getParameters();
		Date theDate = theParam.getDate();
		return finishReport(theElement, theDate);
	}

	protected StatusReport finishReport(StatusBasedMSRange anElement, Date aDate) {
		POSFinishStatusReportCommandHandler theHandler =
			(POSFinishStatusReportCommandHandler) getCommandHandler(getHandlerID());
		
		// The third argument is passed as null. The report returned by the handler becomes the
		// action's result.
		return theHandler.closeStatusReportAndCreateNewOne(
			anElement.getStatusReportInProgress(), aDate, null);
	}

}
