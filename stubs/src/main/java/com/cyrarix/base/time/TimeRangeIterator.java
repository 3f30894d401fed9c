// Stand-in for the host framework: steps through the periods (days, months) from a start to an end date, both included.
package com.cyrarix.base.time;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public abstract class TimeRangeIterator {

	private final Calendar _calendar;

	private final Date _end;

	private final int _numRanges;

	private Date _current;

	private boolean _started;

	/**
	 * @param locale
	 *        The locale of the calendar.
	 * @param start
	 *        A date in the first period.
	 * @param end
	 *        A date in the last period.
	 */
	protected TimeRangeIterator(Locale locale, Date start, Date end) {
		_calendar = Calendar.getInstance(locale);
		_calendar.setTime(start);
		toPeriodStart(_calendar);
		Calendar last = Calendar.getInstance(locale);
		last.setTime(end);
		toPeriodStart(last);
		_end = last.getTime();
		int count = 0;
		Calendar counter = (Calendar) _calendar.clone();
		while (!counter.getTime().after(_end)) {
			count++;
			counter.add(getField(), 1);
		}
		_numRanges = count;
	}

	/** The calendar field of one step (e.g. {@link Calendar#DAY_OF_MONTH}). */
	protected abstract int getField();

	/** Moves the calendar to the start of its period. */
	protected abstract void toPeriodStart(Calendar calendar);

	/** The format of the identifiers of the periods. */
	protected abstract DateFormat getFormat();

	/** The number of periods. */
	public int getNumRanges() {
		return _numRanges;
	}

	/** Whether {@link #next()} gives a further period. */
	public boolean hasNext() {
		Calendar probe = (Calendar) _calendar.clone();
		if (_started) {
			probe.add(getField(), 1);
		}
		return !probe.getTime().after(_end);
	}

	/** The start of the next period; <code>null</code> after the last one. */
	public Date next() {
		if (!hasNext()) {
			_current = null;
			return null;
		}
		if (_started) {
			_calendar.add(getField(), 1);
		}
		_started = true;
		_current = _calendar.getTime();
		return _current;
	}

	/** The start of the period given by the last {@link #next()}. */
	public Date current() {
		return _current;
	}

	/** The identifier (storage coordinate) of the period of the given date. */
	public String formatInternal(Date date) {
		return getFormat().format(date);
	}

	/** The last moment of the period of the given date. */
	public Date alignToEnd(Date date) {
		Calendar calendar = (Calendar) _calendar.clone();
		calendar.setTime(date);
		toPeriodStart(calendar);
		calendar.add(getField(), 1);
		calendar.add(Calendar.MILLISECOND, -1);
		return calendar.getTime();
	}

}
