package com.cyrarix.project.pos.stem.project;

import com.cyrarix.basic.col.filter.DateFilter;

import java.util.Date;

/**
 * {@link DateFilter} looking at the start date of projects.
 * 
 */
public class POSProjectStartFilter extends DateFilter {

	/**
	 * @see DateFilter#DateFilter(Date, Date, boolean)
	 */
	public POSProjectStartFilter(Date startDate, Date endDate, boolean adjustDate) {
		super(startDate, endDate, adjustDate);
	}

	/**
	 * @see DateFilter#DateFilter(Date, Date)
	 */
	public POSProjectStartFilter(Date startDate, Date endDate) {
		super(startDate, endDate);
	}

	/**
	 * @see DateFilter#parseDate(Object)
	 */
	public Date parseDate(Object anObject) {
		// Non-POSProject objects fail here with a ClassCastException.
		return ((POSProject) anObject).getStartDate();
	}

}
