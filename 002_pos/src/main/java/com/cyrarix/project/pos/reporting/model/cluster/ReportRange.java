/*
 * Describes a span of status reports inside one StatusBasedMSRange, given by an optional start
 * report, an optional end report and a top report that is only stored for callers. The owning
 * range comes from whichever bound is set. A missing bound is resolved from that owner on every
 * call, and getReports keeps the owner's reports whose dates fall between the two resolved bounds.
 * Nothing is cached, so later changes to the owner's reports show up in later calls.
 */
package com.cyrarix.project.pos.reporting.model.cluster;

import com.cyrarix.project.stem.statusReport.StatusBasedMSRange;
import com.cyrarix.project.stem.statusReport.StatusReport;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;

/**
 * This class represents a range of status reports within one
 * {@link StatusBasedMSRange status report range}. Additionally, the top report the range belongs
 * to is remembered.
 * <ul>
 * <li>if both report bounds are set, reports from the first until and including the second bound
 * are considered.</li>
 * <li>if only the end report is given, the range starts with the first report of the owning
 * range.</li>
 * <li>if only the start report is given, the range ends with the last report of the owning
 * range.</li>
 * </ul>
 * 
 */
public class ReportRange {
	
	/**
	 * Only the top report is final; the bounds have no setters here and keep their null or
	 * non-null state for the object's lifetime.
	 */
	private final StatusReport topReport;
	private StatusReport startReport;
	private StatusReport endReport;

    /**
     * Creates a range given by a first and a last status report.
     * 
     * @param aStartReport First report for the range of reports. If this one is <code>null</code>,
     *                          the range starts with the first report of the owning range.
     *                          In that case the given endReport has to be not <code>null</code>.
     * @param anEndReport Last report for the range of reports. If this one is <code>null</code>,
     *                          the range ends with the last report of the owning range.
     *                          In that case the given startReport has to be not <code>null</code>.
     * @param aTopReport A top-level status report, must not be <code>null</code>.
     * @throws IllegalArgumentException If the top report is <code>null</code> or
     * both range bounds are <code>null</code>.
     */
    public ReportRange(StatusReport aStartReport, StatusReport anEndReport, StatusReport aTopReport) throws IllegalArgumentException {
		if (aTopReport == null) {
			throw new IllegalArgumentException("cannot create a range for top-level report: " + aTopReport);
		}
		// Requiring at least one bound guarantees that getOwner has a report to ask for its range.
		// The bounds are not checked for order or for belonging to the same range.
		if (aStartReport == null && anEndReport == null) {
			throw new IllegalArgumentException("at least one range bound must be set!");
		}
		this.startReport = aStartReport;
		this.endReport = anEndReport;
		this.topReport = aTopReport;
	}
	
    /**
     * Returns the date of the end report, see {@link #getEndReport()}.
     * 
     * @return Date of the end report
     */
    public Date getEndDate() {
    	// With no end report, this date is the date of the owner's last report.
    	return this.getEndReport().getDate();
    }
    
    /**
	 * @return if the end report is not <code>null</code> the given
	 * end report, else the very last actual report of the range. 
	 */
    public StatusReport getEndReport() {
		if (this.endReport != null) {
			return this.endReport;
		}
		else {
			// Resolved on each call, so the open end moves along when the owner gets a newer last
			// report.
			return this.getOwner().getStatusReportLast();
		}
	}

	/**
	 * @return a collection of status reports in the covered range. 
	 * Includes all reports with dates between the start and the end date,
	 * also the start and end report itself
	 */
	public Collection<StatusReport> getReports() {
		Collection<StatusReport> theResult = new ArrayList<>();
		StatusBasedMSRange theOwner = this.getOwner();
		// Both bounds are resolved once, before the loop, and not again for each report.
		Date theStartDate = this.getStartDate();
		Date theEndDate = this.getEndDate();
		
		for (StatusReport theReport : theOwner.getStatusReports()) {
			Date theDate = theReport.getDate();
			// Both ends are inclusive: a report dated exactly at the start or end date passes
			// because it is neither before nor after. If the start date is after the end date, the
			// result is empty.
			if (! theDate.before(theStartDate) && ! theDate.after(theEndDate)) {
				theResult.add(theReport);
			}
		}
		
		return theResult;
	}

    /**
     * Returns the date of the start report, see {@link #getStartReport()}.
     * 
     * @return Date of the start report
     */
    public Date getStartDate() {
    	return this.getStartReport().getDate();
    }
    
    /**
	 * @return if the start report is not <code>null</code>
	 * the given start report, else the very first actual report of the range. 
	 */
	public StatusReport getStartReport() {
		if (this.startReport != null) {
			return this.startReport;
		}
		else {
			// The owner's reports are copied into a list so they can be indexed. The start report
			// is the element at the last index, so the result depends on the order
			// getStatusReports returns, and an empty owner gives index -1 and an
			// IndexOutOfBoundsException.
			List<StatusReport> theReports = new ArrayList<>(getOwner().getStatusReports());
			int theFirstReportIndex = theReports.size() - 1;
			return theReports.get(theFirstReportIndex);
		}
	}
	
	/**
	 * @return the top report of this report range.
	 */
	public StatusReport getTopReport() {
	    return topReport;
	}
	
	private StatusBasedMSRange getOwner() {
		// The end report is used only when the start report is null, and the constructor rules out
		// both being null. When both are set, the start report's range wins.
		return this.startReport != null ? this.startReport.getMSRange() : this.endReport.getMSRange();
	}
}
