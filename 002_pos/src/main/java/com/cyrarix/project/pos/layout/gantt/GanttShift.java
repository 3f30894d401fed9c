package com.cyrarix.project.pos.layout.gantt;

import com.cyrarix.basic.DateUtil;
import com.cyrarix.basic.util.Utils;
import com.cyrarix.reporting.chart.gantt.model.GanttNode;

import java.util.Calendar;
import java.util.Date;
import java.util.Objects;

/**
 * Gantt shift defined by named old and new state and some additional fields. 
 *
 */
public class GanttShift {

	private Date _oldDate;

	private Date _newDate;

	private boolean _isDateRangeShift;
	
	private GanttNode _source;
	
	private GanttNode _target;

	/**
	 * Constructs a new GanttShift.
	 *
	 * @param aOldDate The date before the shift, corresponds to the source date.
	 * @param aNewDate the date after the shift, corresponds to the target date.
	 */
	public GanttShift(Date aOldDate, Date aNewDate, GanttNode source, GanttNode target) {
		this(aOldDate, aNewDate, false, source, target);
	}

	/**
	 * Constructs a new GanttShift.
	 *
	 * @param aOldDate The date before the shift, corresponds to the source date.
	 * @param aNewDate the date after the shift, corresponds to the target date.
	 * @param aIsDateRangeShift a flag to indicate if this is a 
	 * 	{@link com.cyrarix.reporting.chart.gantt.chartpainters.DateRangeShiftPainter} shift.
	 */
	public GanttShift(Date aOldDate, Date aNewDate, boolean aIsDateRangeShift, GanttNode source, GanttNode target) {
		this._oldDate         = aOldDate;
		this._newDate         = aNewDate;
		this._isDateRangeShift = aIsDateRangeShift;
		this._source = source;
		this._target = target;
	}

	/**
	 * Getter for the date before the shift (source date)
	 * 
	 * @return {@link Date}
	 */
	public Date getOldDate() {
		return _oldDate;
	}

	/**
	 * Setter for the date before the shift (source Date)
	 * 
	 * @param newOldDate new {@link Date} value
	 */
	public void setOldDate(Date newOldDate) {
		_oldDate = newOldDate;
	}

	/**
	 * Getter for the date after the shift (target Date)
	 * 
	 * @return {@link Date}
	 */
	public Date getNewDate() {
		return _newDate;
	}

	/**
	 * Setter for the date after the shift (target Date)
	 * 
	 * @param newNewDate new {@link Date} value
	 */
	public void setNewDate(Date newNewDate) {
		_newDate = newNewDate;
	}

	/**
	 * Getter for the the operating date range painter flag
	 * 
	 * @return {@link boolean}
	 */
	public boolean isDateRangeShift() {
		return _isDateRangeShift;
	}

	/**
	 * Setter for the the operating date range painter flag
	 * 
	 * @param newIsDateRangeShift new {@link boolean} value
	 */
	public void setDateRangeShift(boolean newIsDateRangeShift) {
		_isDateRangeShift = newIsDateRangeShift;
	}
	
	public GanttNode getSource() {
		return _source;
	}

	public void setSource(GanttNode source) {
		_source = source;
	}

	public GanttNode getTarget() {
		return _target;
	}

	public void setTarget(GanttNode target) {
		_target = target;
	}
	
	/**
	 * Method is called to find out whether it is a positive or negative date shift. 
	 * A positive date shift means the new date after the old date. 
	 * 
	 * @return <true> ... if dateShift is negative.
	 */
	public boolean isNegative() {
		// Compares by day only, so a shift within one day is never negative; later new dates give
		// false as well.
		return (DateUtil.compareDatesByDay(_oldDate, _newDate) > 0);
	}

	/**
	 * {@inheritDoc} 
	 */
	@Override
	public boolean equals(Object aObj) {
		if (aObj == this) { return true;  }
		if (!(aObj instanceof GanttShift)) { return false; }

		GanttShift other = (GanttShift) aObj;
		// Dates are compared by calendar day, while sources and targets are compared by equality,
		// which allows null.
		return (    (this._isDateRangeShift 	==   other._isDateRangeShift)
				&&  (DateUtil.sameDay(this._oldDate, other._oldDate))
				&&  (DateUtil.sameDay(this._newDate, other._newDate))
				&&  (Utils.equals    (this._source,  other._source ))
				&&  (Utils.equals    (this._target,  other._target )));
	}
	
	/**
	 * {@inheritDoc} 
	 */
	@Override
	public int hashCode() {
		// Hashes the dates by calendar day only, matching equals; null values are allowed.
		int result = 47 * dayHash(this._oldDate)
                   + 13 * dayHash(this._newDate)
                   + 7 * (this._isDateRangeShift ? 39 : 59)
                   + 17 * Objects.hashCode(this._source)
                   + 19 * Objects.hashCode(this._target);
		return result;
	}

	private static int dayHash(Date aDate) {
		if (aDate == null) { return 0; }
		Calendar cal = Calendar.getInstance();
		cal.setTime(aDate);
		return cal.get(Calendar.YEAR) * 400 + cal.get(Calendar.DAY_OF_YEAR);
	}
}
