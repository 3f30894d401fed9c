/*
 * Collects status reports from project elements for a snapshot. getProjectElements turns the
 * snapshot context into a list of elements: a root's children, a program's projects or the single
 * element itself. getSnapshotObjects then picks one report per element according to the report
 * type fixed at construction, skipping elements that have none. The three shared instances cover
 * the three report types.
 */
package com.cyrarix.project.stem.snapshot;

import com.cyrarix.basic.col.filter.FilterFactory;
import com.cyrarix.project.stem.program.ProjectProgram;
import com.cyrarix.project.stem.project.AbstractProjectElement;
import com.cyrarix.project.stem.project.ProjectRoot;
import com.cyrarix.project.stem.statusReport.StatusReport;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * {@link SnapshotObjectGenerator} creating a snapshot containing status reports of project
 * elements.
 * 
 */
public class FinishedStatusreportGenerator implements SnapshotObjectGenerator {
	/**
	 * Report type selecting each element's last closed report; used by the no-argument constructor
	 * and so by INSTANCE.
	 */
	public static final int LAST_CLOSED = 0;

	/**
	 * Report type selecting each element's most recent report via getStatusReportLast, whatever
	 * its state.
	 */
	public static final int LATEST = 1;

	/**
	 * Report type selecting the report currently in progress.
	 */
	public static final int CURRENT = 2;

	public static final FinishedStatusreportGenerator INSTANCE = new FinishedStatusreportGenerator();

	public static final FinishedStatusreportGenerator INSTANCE_LATEST_REPORT =
			new FinishedStatusreportGenerator(LATEST);

	public static final FinishedStatusreportGenerator INSTANCE_CURRENT_REPORT =
			new FinishedStatusreportGenerator(CURRENT);

	/**
	 * Flag to control, whether the last closed status report, the current or the latest report
	 * should be inspected.
	 */
	private int reportType;

	/**
	 * Create an instance that generates as snapshot objects for each project element the last
	 * closed status report; project elements without such a report are skipped.
	 */
	public FinishedStatusreportGenerator() {
		this(LAST_CLOSED);
	}

	/**
	 * Create an instance that generates as snapshot objects for each project element the last
	 * closed, the current or the latest status report, depending on <code>type</code>; project
	 * elements without such a report are skipped.
	 * 
	 * @param type
	 *            the enum that controls what report should be used
	 */
	public FinishedStatusreportGenerator(int type) {
		// The value is not checked. A type other than the three constants matches no branch below,
		// so every element yields null and the result is empty.
		this.reportType = type;
	}

	/**
	 * Creates a list with the selected {@link StatusReport}s of the project elements of the given
	 * context.
	 * 
	 * @param aSnapshotContext
	 *            The context to create the snapshot for. Must be instance of
	 *            {@link AbstractProjectElement}, {@link ProjectProgram} or {@link ProjectRoot}.
	 * 
	 * @return A List with {@link StatusReport}s A possibly empty list.
	 */
	@Override
	public List getSnapshotObjects(Object aSnapshotContext) {
		List<AbstractProjectElement> theProjectElements = getProjectElements(aSnapshotContext);
		List<StatusReport> theReports = new ArrayList<>();
		Iterator<AbstractProjectElement> it = theProjectElements.iterator();
		// Elements whose selected report is null are dropped, so the result may be shorter than
		// the element list or empty but never holds null.
		while (it.hasNext()) {
			AbstractProjectElement theProjectElement = it.next();
			StatusReport theReport = null;
			if (LAST_CLOSED == this.reportType) {
				theReport = theProjectElement.getStatusReportLastClosed();
			} else if (CURRENT == this.reportType) {
				theReport = theProjectElement.getStatusReportInProgress();
			} else if (LATEST == this.reportType) {
				theReport = theProjectElement.getStatusReportLast();
			}
			if (theReport != null) {
				theReports.add(theReport);
			}
		}
		return theReports;
	}

	/**
	 * Extracts the list of {@link AbstractProjectElement} that corresponds to a certain snapshot
	 * context.
	 * 
	 * @param aSnapshotContext
	 *        The snapshot context. Must be an instance of {@link ProjectRoot},
	 *        {@link ProjectProgram} or {@link AbstractProjectElement}.
	 * @return Not-<code>null</code> possibly empty list of {@link AbstractProjectElement}
	 */
	protected List<AbstractProjectElement> getProjectElements(Object aSnapshotContext) {
		// A raw list, since the children and projects added below come back untyped;
		// getSnapshotObjects treats every entry as an AbstractProjectElement.
		List theProjectElements = new ArrayList();
		// The root case is tested first. A context of any other type, or null, leaves the list
		// empty.
		if (aSnapshotContext instanceof ProjectRoot) {
			// The true filter keeps every child of the root.
			theProjectElements.addAll(((ProjectRoot) aSnapshotContext).getChildren(FilterFactory.trueFilter()));
		} else if (aSnapshotContext instanceof ProjectProgram) {
			theProjectElements.addAll(((ProjectProgram) aSnapshotContext).getProjects());
		} else if (aSnapshotContext instanceof AbstractProjectElement) {
			theProjectElements.add(aSnapshotContext);
		}
		return theProjectElements;
	}
}
