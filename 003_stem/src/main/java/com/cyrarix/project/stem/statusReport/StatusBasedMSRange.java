package com.cyrarix.project.stem.statusReport;

import com.cyrarix.milestone.model.MSRange;

import java.util.Collection;
import java.util.Date;

/**
 * Milestone ranges that can be configured by reports 
 */
public interface StatusBasedMSRange extends MSRange {

	/**
	 * Get the StatusReport which holds the last closed MSRange at that time.
	 * 
	 * @return the StatusReport which holds the last closed MSRange at that time
	 */
	public StatusReport getStatusReportLastClosed();

	/**
	 * Get the StatusReport which holds the current MSRange.
	 * 
	 * @return the StatusReport which holds the current MSRange
	 */
	public StatusReport getStatusReportInProgress();

	/**
	 * Get the latest StatusReport in the order of the startdates.
	 * 
	 * @return the latest StatusReport in the order of the startdates
	 */
	public StatusReport getStatusReportLast();

	/**
	 * Get a set of all StatusReports sorted by their startdate.
	 * 
	 * @return a set of all StatusReports sorted by their startdate
	 */
	public Collection<StatusReport> getStatusReports();

	/**
	 * Get the first StatusReport in the order of the startdates.
	 * 
	 * @return the first StatusReport in the order of the startdates
	 */
	public StatusReport getStatusReportFirst();

	/**
	 * Create a new StatusReport in this milestoneRange.
	 * 
	 * @return a new created {@link StatusReport}
	 * 
	 * @throws IllegalStateException
	 *         in case that any required information is missing
	 */
	public StatusReport createStatusReport() throws IllegalStateException;

	/**
	 * Create a new StatusReport in this milestoneRange.
	 *
	 * @param startDate
	 *        the startdate of a StatusReport
	 * @return a new created {@link StatusReport}
	 * 
	 * @throws IllegalArgumentException
	 *         in case that the startdate is not valid for this milestoneRange
	 * @throws IllegalStateException
	 *         in case that any required information is missing
	 */
	public StatusReport createStatusReport(Date startDate) throws IllegalArgumentException, IllegalStateException;
}
