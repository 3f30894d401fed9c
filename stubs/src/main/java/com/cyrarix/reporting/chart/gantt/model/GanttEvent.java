// Stand-in for the host framework: an event of a Gantt chart drawn as a vertical date line (e.g. a meeting).
package com.cyrarix.reporting.chart.gantt.model;

import java.util.Date;

public class GanttEvent extends GanttObject {

	private final Date _date;

	/**
	 * Creates an event at the given date.
	 */
	public GanttEvent(Date aDate) {
		_date = aDate;
	}

	/**
	 * The date of the event.
	 */
	public Date getDate() {
		return _date;
	}

}
