/*
 * Builds the map of placeholder keys to values that fills a PowerPoint program-report template,
 * and wraps it with the template and download file names in an office export value holder.
 * getExportData fills the map only when the model given to the constructor is a ProgramReport; for
 * any other model it returns an empty map. Program and report texts are cut to fixed limits, and
 * export date, month and week strings are added. The report's status reports are sorted and
 * written by createProjectReportTable and exportProjectReport into a table of up to eleven rows
 * and four columns.
 */
package com.cyrarix.project.stem.layout.program;

import com.cyrarix.basic.CollectionUtil;
import com.cyrarix.basic.DateUtil;
import com.cyrarix.basic.StringServices;
import com.cyrarix.basic.charsize.CharSizeMap;
import com.cyrarix.basic.charsize.FontCharSizeMap;
import com.cyrarix.basic.io.binary.BinaryData;
import com.cyrarix.basic.thread.ThreadContext;
import com.cyrarix.contact.business.PersonContact;
import com.cyrarix.knowledge.wrap.list.FastListElement;
import com.cyrarix.layout.provider.MetaLabelProvider;
import com.cyrarix.mig.html.HTMLFormatter;
import com.cyrarix.project.stem.layout.statusReport.StatusReportAccessor;
import com.cyrarix.project.stem.program.ProgramReport;
import com.cyrarix.project.stem.program.ProjectProgram;
import com.cyrarix.project.stem.project.Project;
import com.cyrarix.project.stem.statusReport.StatusReport;
import com.cyrarix.project.stem.statusReport.StatusReportByOwnerComparator;
import com.cyrarix.risk.export.RiskExportSupport;
import com.cyrarix.tool.export.AbstractOfficeExportHandler;
import com.cyrarix.tool.export.ExportUtil;
import com.cyrarix.util.TLContext;

import java.awt.Font;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ProgramReportPPTExporter {

    /**
     * Keys the template is expected to contain; every one of these constants is used as a key in
     * the map built by getExportData.
     */
    public static final String EXPORT_PLACEHOLDER_DATE = "VALUE_DATE";

    public static final String EXPORT_PLACEHOLDER_WEEK = "VALUE_WEEK";

    public static final String EXPORT_PLACEHOLDER_MONTH = "VALUE_MONTH";

    public static final String EXPORT_PLACEHOLDER_PROGRAM_NAME = "VALUE_PROGRAM_NAME";

    public static final String EXPORT_PLACEHOLDER_PROGRAM_NAME_HEAD = "VALUE_PROGRAM_NAME_HEAD";

    public static final String EXPORT_PLACEHOLDER_PROGRAM_NUMBER = "VALUE_NO";

    public static final String EXPORT_PLACEHOLDER_PROGRAM_RESPONSIBLE = "VALUE_PROGRAM_RESPONSIBLE";

    public static final String EXPORT_PLACEHOLDER_PROGRAM_DESC = "VALUE_PROGRAM_DESCRIPTION";

    public static final String EXPORT_PLACEHOLDER_REPORT_HIGHLIGHTS = "VALUE_REPORT_HIGHLIGHTS";

    public static final String EXPORT_PLACEHOLDER_REPORT_ESCALATIONS = "VALUE_REPORT_ESCALATIONS";

    public static final String EXPORT_PLACEHOLDER_REPORT_RISKS = "VALUE_REPORT_RISKS";

    public static final String EXPORT_PLACEHOLDER_PICTURE_STATE = "PICTURE_STATE";

    public static final String EXPORT_PLACEHOLDER_REPORT_WEEK = "VALUE_REPORT_WEEK";

    public static final String EXPORT_PLACEHOLDER_DATE_OF_EXPORT = "VALUE_DATE_OF_EXPORT";

    public static final String EXPORT_PLACEHOLDER_CURRENT_USER = "VALUE_CURRENT_USER";

	/**
	 * Bold 10 pt Calibri character sizes, passed to cutText only for the current user label.
	 */
	public static final CharSizeMap CALIBRI_10 = new FontCharSizeMap("Calibri", Font.BOLD, 10);

    /**
     * Model given at construction; values are produced only if it is a ProgramReport.
     */
    protected Object _model;
    
    public ProgramReportPPTExporter(Object model) {
        _model = model;
    }

    /**
     * Delegates to the protected getExportContent, which subclasses may override.
     */
    public AbstractOfficeExportHandler.OfficeExportValueHolder getOfficeExportValueHolder(String templateName, String downloadFileName) {
        return getExportContent(templateName, downloadFileName);
    }

    protected AbstractOfficeExportHandler.OfficeExportValueHolder getExportContent (String templateName, String downloadFileName) {

        // The map is built anew on each call, so the export date, week and current user reflect
        // the moment of the call.
        return new AbstractOfficeExportHandler.OfficeExportValueHolder(templateName, downloadFileName, getExportData(), false);
    }

    public Map<String, Object> getExportData () {

	    // Both the table's row count and the threshold for the "..." marker: 14 status reports
	    // fill 11 rows and set VALUE_RESULT_MORE to "...", while exactly 11 set it to "".
	    int maxRows = 11;
	    
    	/* Map with Placeholder and Value which will fill the Placeholder
    	 */ 
    	Map<String, Object> theValues = new HashMap<>();
    	
    	// One Date is used for all export date, month and week values so they agree with each
    	// other.
    	Date theExportDate    = new Date();		// System date and time of export
        String theDateString  = HTMLFormatter.getInstance().formatDate(theExportDate);
        String theMonth       = DateUtil.getMonthAsStringFor(true, theExportDate);
        String theKW          = DateUtil.getWeekAsStringFor(ThreadContext.getThreadContext().getCurrentLocale(), true, theExportDate);
  		
    	if (_model instanceof ProgramReport) {
    	    theValues.put(EXPORT_PLACEHOLDER_DATE_OF_EXPORT, HTMLFormatter.getInstance().getDateFormat().format(theExportDate));
    	    
			String currentUser =
				MetaLabelProvider.INSTANCE.getLabel(TLContext.getContext().getCurrentPersonWrapper());
    	    theValues.put(EXPORT_PLACEHOLDER_CURRENT_USER, ExportUtil.cutText(currentUser, 1, 43, CALIBRI_10));

			ProgramReport theReport = (ProgramReport) _model;

    		ProjectProgram theProgram = theReport.getProgram();

            // Risk support may add its own values to the same map first; a key it shares with a
            // later put ends with the later value.
            RiskExportSupport.getInstance().exportAdditionalPPTContextValues(theValues, theProgram);

    		// The name gets no nonNull guard, so trim below requires a program with a non-null
    		// name.
    		String theProgramName     = theProgram.getName();
    		String theProgramNumber   = StringServices.nonNull((String) theProgram.getValue("number"));
    		String theDescription     = StringServices.nonNull((String) theProgram.getValue("description"));
    		PersonContact theResp    = theProgram.getResponsible();
    		// A program without a responsible person yields an empty string here.
    		String theResponsible     = theResp != null ? StringServices.nonNull(theResp.getFullname()) : "";

    		String theHighlights      = StringServices.nonNull((String) theReport.getValue("highlights"));
    		String theEscalations     = StringServices.nonNull((String) theReport.getValue("escalations"));
    		String theRisks           = StringServices.nonNull((String) theReport.getValue("risks"));
    		
    		// Text is cut according with MS Templates and Export Field Length Mapping 
    		
            theValues.put(EXPORT_PLACEHOLDER_PROGRAM_NAME_HEAD, ExportUtil.cut(theProgramName.trim(), 59));
            // The program name is cut twice: to 59 for the header field and to 30 for the body
            // field.
            theValues.put(EXPORT_PLACEHOLDER_PROGRAM_DESC, ExportUtil.cutText(theDescription.trim(), 5, 70));
            theValues.put(EXPORT_PLACEHOLDER_PROGRAM_NAME, ExportUtil.cut(theProgramName.trim(), 30));
            theValues.put(EXPORT_PLACEHOLDER_PROGRAM_NUMBER, ExportUtil.cut(theProgramNumber.trim(), 10));
            theValues.put(EXPORT_PLACEHOLDER_PROGRAM_RESPONSIBLE, ExportUtil.cut(theResponsible, 30));

            // Highlights get 54 as second limit while escalations and risks get 70, each with 9 as
            // first limit.
            theValues.put(EXPORT_PLACEHOLDER_REPORT_HIGHLIGHTS, ExportUtil.cutText(theHighlights, 9, 54));
            theValues.put(EXPORT_PLACEHOLDER_REPORT_ESCALATIONS, ExportUtil.cutText(theEscalations, 9, 70));
            theValues.put(EXPORT_PLACEHOLDER_REPORT_RISKS, ExportUtil.cutText(theRisks, 9, 70));

            // Joins the export date and week, giving "<date> / KW <week>".
            theValues.put(EXPORT_PLACEHOLDER_DATE, theDateString + " / KW " + theKW);
            theValues.put(EXPORT_PLACEHOLDER_MONTH, theMonth);
            theValues.put(EXPORT_PLACEHOLDER_WEEK, theKW);
            // Uses the report's own date, so this week can differ from VALUE_WEEK, which uses the
            // export date.
            theValues.put(EXPORT_PLACEHOLDER_REPORT_WEEK, DateUtil.getWeekAsStringFor(ThreadContext.getThreadContext().getCurrentLocale(), true, theReport.getDate()));
			// The report state image uses 3 as second argument, whereas table rows use 0.
			theValues.put(EXPORT_PLACEHOLDER_PICTURE_STATE, ExportUtil.getBeaconThreeStateImage(theReport.getState(), 3));
		
			// The list is sorted in place before rows are taken, so which reports make the first
			// eleven depends on the comparator.
			List<StatusReport> statusReports = theReport.getSnapshotObjects();	// sorted list of status reports
			if (!CollectionUtil.isEmptyOrNull(statusReports)) {
			    Collections.sort(statusReports, StatusReportByOwnerComparator.INSTANCE);
			}
			Object[][] table = createProjectReportTable(statusReports, maxRows);
			// Applied to the whole table, including rows left null when there are fewer than
			// eleven reports.
			ExportUtil.cleanupTableForPOI(table);
			ExportUtil.addRawString(theValues, "VALUE_RESULT_MORE", (statusReports.size() <= maxRows ? "" : "..."));
			ExportUtil.addRawValue(theValues, "FIXEDTABLE_REPORTS", table);
    	}
    	return theValues;
    }

	protected Object[][] createProjectReportTable(List<StatusReport> statusReports, int maxRows) {
		// Columns are project name, responsible, state image and report date; rows without a
		// report stay null.
		Object[][] table = new Object[maxRows][4];

		// Sets the first cell even when no report is written, so that cell is never null.
		table[0][0] = "";

		Iterator<StatusReport> iterator = statusReports.iterator();
		// Stops at the end of the list or after maxRows rows, whichever comes first.
		for (int count = 0; iterator.hasNext() && count < maxRows; count ++) {
			StatusReport report = iterator.next();	
			exportProjectReport(report, table, count);
		}
		return table;
	}

    protected void exportProjectReport(StatusReport report, Object[][] table, int row) {
        // Requires every status report's owner to be a Project, or the cast fails.
        Project project = (Project) report.getOwner();
        PersonContact resp = project.getResponsible();
        String respName = resp != null ? MetaLabelProvider.INSTANCE.getLabel(resp) : "";
        // Reads the report's "Overall" value through the accessor and expects a FastListElement.
        FastListElement state = (FastListElement) StatusReportAccessor.INSTANCE.getValue(report, "Overall");
        BinaryData stateImage = ExportUtil.getBeaconThreeStateImage(state, 0);
    	// Each text cell is cut with 1 as first limit and widths 29, 23 and 13 for name,
    	// responsible and date.
    	table[row][0] = ExportUtil.cutText(project.getName().trim(), 1, 29);
    	table[row][1] = ExportUtil.cutText(respName.trim(), 1, 23);
    	table[row][2] = stateImage;
    	table[row][3] = ExportUtil.cutText(HTMLFormatter.getInstance().formatDate(report.getDate()).trim(), 1, 13);
    }
    
}
