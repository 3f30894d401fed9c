// Stand-in for the host framework: accepts the dates between a start and an end date (a missing bound is open).
package com.cyrarix.basic.col.filter;

import java.util.Date;

import com.cyrarix.basic.DateUtil;
import com.cyrarix.basic.col.Filter;

public class DateFilter implements Filter<Object> {

	private final Date _startDate;

	private final Date _endDate;

	private final boolean _wholeDays;

	/**
	 * Accepts the dates from the start to the end date, both included; null leaves that side open.
	 */
	public DateFilter(Date startDate, Date endDate) {
		this(startDate, endDate, false);
	}

	/**
	 * Accepts the dates from the start to the end date, both included; null leaves that side open.
	 * With wholeDays set, the bounds count as the whole days they fall on.
	 */
	public DateFilter(Date startDate, Date endDate, boolean wholeDays) {
		_startDate = startDate;
		_endDate = endDate;
		_wholeDays = wholeDays;
	}

	/**
	 * The start date, or null.
	 */
	public Date getStartDate() {
		return _startDate;
	}

	/**
	 * The end date, or null.
	 */
	public Date getEndDate() {
		return _endDate;
	}

	/**
	 * The date of the given object (see {@link #parseDate(Object)}) lies within the bounds.
	 */
	@Override
	public boolean accept(Object anObject) {
		Date date = parseDate(anObject);
		if (date == null) {
			return false;
		}
		Date start = _wholeDays ? DateUtil.adjustToDayBegin(_startDate) : _startDate;
		Date end = _wholeDays ? DateUtil.adjustToDayEnd(_endDate) : _endDate;
		return (start == null || !date.before(start)) && (end == null || !date.after(end));
	}

	/**
	 * The date of the given object that is filtered: the object itself if it is a date, else null.
	 */
	public Date parseDate(Object anObject) {
		return anObject instanceof Date ? (Date) anObject : null;
	}

	@Override
	public String toString() {
		return "DateFilter(" + _startDate + " - " + _endDate + ")";
	}
}
