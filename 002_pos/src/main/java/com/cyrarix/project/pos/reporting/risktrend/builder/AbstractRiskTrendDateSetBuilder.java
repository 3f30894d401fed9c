package com.cyrarix.project.pos.reporting.risktrend.builder;

import com.cyrarix.reporting.report.view.name.Namable;

import java.util.Date;

/**
 * The period (the resolution) of the dates of a risk trend chart: of all status reports whose dates
 * fall into the same period only one makes a point of the chart.
 */
public abstract class AbstractRiskTrendDateSetBuilder implements Namable {

	/**
	 * The date standing for the period of the given date: the begin of that period.
	 * 
	 * @param aDate
	 *        Must not be <code>null</code>.
	 * @return Two dates of the same period give equal results.
	 */
	public abstract Date adjustDate(Date aDate);

	/**
	 * All builders of one class stand for the same period.
	 */
	@Override
	public boolean equals(Object obj) {
		return obj != null && obj.getClass() == getClass();
	}

	@Override
	public int hashCode() {
		return getClass().hashCode();
	}

	@Override
	public String toString() {
		return getClass().getSimpleName();
	}

}
