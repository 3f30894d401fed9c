package com.cyrarix.project.pos.reporting.risktrend.model;

import com.cyrarix.knowledge.wrap.Wrapper;
import com.cyrarix.mig.html.HTMLFormatter;

import java.util.Date;
import java.util.Iterator;
import java.util.Set;

/**
 * Model representation of a time series for a risktrend-report.
 * 
 */
public class RiskTrendChartInfo {

	private String label;

	private Date date;

	private Set risks;

	private double riskIndex;

	/**
	 * Creates a new {@link RiskTrendChartInfo} with given data.
	 * 
	 * @param aLabel
	 *            the item for identifying the {@link #getLabel() label} of the
	 *            series
	 * @param aDate
	 *            the date for which the chart item is.
	 * @param aRiskSet
	 *            the {@link Set} of {@link RiskItem}s for which the chart item
	 *            represent the risk state.
	 * @param aRiskIndex
	 *            the risk index for the given data.
	 */
	public RiskTrendChartInfo(String aLabel, Date aDate, Set aRiskSet, double aRiskIndex) {
		super();
		this.label = aLabel;
		this.date = aDate;
		// The set is stored as given, so later changes by the caller show up in this item.
		this.risks = aRiskSet;
		this.riskIndex = aRiskIndex;
	}
	
	/**
	 * Creates a new {@link RiskTrendChartInfo} with given data.
	 * 
	 * @param aSeries
	 *            the {@link RiskTrendSeries} which contains the label of the
	 *            series.
	 * @param aDateSet
	 *            the {@link RiskTrendDateSet} which contains the date and the
	 *            corresponding {@link Set} of {@link RiskItem}s of the chart item.
	 * @param aRiskIndex
	 *            the risk index for the given data.
	 */
	public RiskTrendChartInfo(RiskTrendSeries aSeries, RiskTrendDateSet aDateSet, double aRiskIndex) {
		this(aSeries.getLabel(), aDateSet.getDate(), aDateSet.getRisks(), aRiskIndex);
	}

	/**
	 * Returns the label for the chart item.
	 * 
	 * @return a human readable name for the chart item (used for identifying in
	 *         a list of chart items)
	 */
	public String getLabel() {
		return this.label;
	}

	/**
	 * Returns the date for which the chart item is.
	 * 
	 * @return the corresponding date.
	 */
	public Date getDate() {
		return this.date;
	}

	/**
	 * The {@link Set} of {@link RiskItem}s for which the chart item represent
	 * the risk state.
	 */
	public Set getRisks() {
		return this.risks;
	}

	/**
	 * Returns the risk index for the corresponding chart item.
	 * 
	 * @return the corresponding risk index
	 */
	public double getRiskIndex() {
		return this.riskIndex;
	}

	@Override
	public String toString() {
		// The capacity assumes about 30 characters per risk name; it only sizes the buffer and
		// never limits the output.
		StringBuffer theBuffer = new StringBuffer(getRisks().size() * 30);
		Iterator iter = this.getRisks().iterator();
		while (iter.hasNext()) {
			// Every element of the risk set must be a Wrapper, otherwise this cast throws
			// ClassCastException.
			Wrapper aWrapper = (Wrapper) iter.next();
			theBuffer.append(aWrapper.getName());
			// Separators go only between names, so one risk gives no comma and an empty set gives
			// "()".
			if (iter.hasNext()) {
				theBuffer.append(',');
			}
		}
		return this.getLabel() + " - "
				+ HTMLFormatter.getInstance().formatDate(this.getDate()) + " - ("
				+ theBuffer + ")";
	}
}
