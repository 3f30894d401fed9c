package com.cyrarix.project.stem.statusReport;

import com.cyrarix.basic.col.InverseComparator;
import com.cyrarix.knowledge.service.Revision;

import java.util.Comparator;
import java.util.Date;

/**
 * {@link StatusReportByDateComparator} compares two {@link StatusReport}s by the date
 * of their report revision.
 * 
 * The {@link StatusReport} which has the {@link StatusReport#isWorkInProgress()}
 * flag is bigger than any other one. If a report has no report revision or its
 * revision is current, the modified date of that {@link StatusReport} is used for that report.
 */
public class StatusReportByDateComparator implements Comparator<StatusReport> {

	/** 
	 * {@link StatusReport} ascending ordered by the time of the modification
	 */
	public static final Comparator<StatusReport> ASC_INSTANCE = new StatusReportByDateComparator();
	
	/**
	 * {@link StatusReport} descending ordered by time of modification
	 */
	public static final Comparator<StatusReport> DESC_INSTANCE = new InverseComparator(ASC_INSTANCE);
	
	/**
	 * {@inheritDoc}
	 * 
	 * @see Comparator#compare(Object, Object)
	 */
	@Override
	public int compare(StatusReport report1, StatusReport report2) {
		boolean wip1 = report1.isWorkInProgress();
		boolean wip2 = report2.isWorkInProgress();

		// In-progress reports sort as largest, i.e. last in ascending order. Two of them compare
		// equal.
		if (wip1 && wip2) {
			return 0;
		} else if (wip1) {
			return 1;
		} else if (wip2) {
			return -1;
		}

		Date date1 = null;
		Date date2 = null;

		Revision rev1 = report1.getReportRevision();
		Revision rev2 = report2.getReportRevision();

		// A finished report uses the date of its frozen revision. Without a revision, or with a
		// current one, it uses its last-modified time.
		date1 = rev1 != null && !rev1.isCurrent() ? new Date(rev1.getDate()) : report1.getModified();
		date2 = rev2 != null && !rev2.isCurrent() ? new Date(rev2.getDate()) : report2.getModified();
		
		// A null date sorts before any real date.
		if (date1 == null && date2 == null) {
			return 0;
		} else if (date1 == null) {
			return -1;
		} else if (date2 == null) {
			return 1;
		}

		return date1.compareTo(date2);
	}
}
