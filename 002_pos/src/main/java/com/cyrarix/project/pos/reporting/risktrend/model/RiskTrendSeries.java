package com.cyrarix.project.pos.reporting.risktrend.model;

import com.cyrarix.risk.base.RiskItem;
import com.cyrarix.util.TLCollator;

import java.util.Set;

/**
 * Represents a serie (a line) in the risktrend-report.
 * 
 */
public class RiskTrendSeries implements Comparable {

	private String label;

	private Set<RiskItem> risks;

	/**
	 * Creates a new {@link RiskTrendSeries}.
	 * 
	 * @param aLabel
	 *            the label of the series, represent a title for the series.
	 * @param someRisks
	 *            the {@link Set} of {@link RiskItem}s which are stands behind a
	 *            series with this label.
	 */
	public RiskTrendSeries(String aLabel, Set<RiskItem> someRisks) {
		super();
		this.label = aLabel;
		this.risks = someRisks;
	}

	/**
	 * Returns the label of the series.
	 */
	public String getLabel() {
		return this.label;
	}

	/**
	 * Returns the {@link Set} of {@link RiskItem}s belonging to the series.
	 * 
	 */
	public Set<RiskItem> getRiskItems() {
		return this.risks;
	}

	/**
	 * Compares two instances by its labels.
	 * 
	 * @see java.lang.Comparable#compareTo(java.lang.Object)
	 */
	@Override
	public int compareTo(Object o) {
		// Labels are compared with TLCollator rather than String.compareTo, so series sort in
		// locale order instead of by character code.
		return new TLCollator().compare(this.label, ((RiskTrendSeries) o).label);
	}

	@Override
	public String toString() {
		Set<RiskItem> theRisks = this.getRiskItems();
		StringBuffer theBuffer = new StringBuffer(theRisks.size() * 30);
		boolean isFirst = true;
		for (RiskItem theRisk : theRisks) {
			// The comma is written before every name except the first, so an empty set yields
			// "label ()".
			if (!isFirst) {
				theBuffer.append(',');
			}
			isFirst = false;
			theBuffer.append(theRisk.getName());
		}
		return this.getLabel() + " (" + theBuffer + ")";
	}

}
