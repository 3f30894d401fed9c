package com.cyrarix.project.stem.statusReport;

import com.cyrarix.milestone.model.MSRange;

import java.util.Date;
import java.util.List;

/** wrapper to handle reporting objects */
public interface StatusReportManager {

	/** get all status report objects from the factory (ordered by date)
	 * @return List of StatusReport objects
	 */
	public List<StatusReport> getReports(MSRange aRange) throws IllegalArgumentException;
		
	/** get latest report (may or may not be wip, may be <code>null</code>) */
	public StatusReport getReportLast(MSRange aRange) throws IllegalArgumentException;

	/** get (wip) report 
	 * @return Report with progress <code>true</code>, or <code>null</code>
	 */
	public StatusReport getReportInProgress(MSRange aRange) throws IllegalArgumentException;
	
	/** get latest report which is <em>not</em> wip (may be <code>null</code>) */
	public StatusReport getReportLastClosed(MSRange aRange) throws IllegalArgumentException;
	
	/** create report for range */
	public StatusReport createStatusReport(MSRange aRange) throws IllegalArgumentException, IllegalStateException;

	/** create report for range at date aDate */
	public StatusReport createStatusReport(MSRange aRange, Date aDate) throws IllegalArgumentException, IllegalStateException;
}
