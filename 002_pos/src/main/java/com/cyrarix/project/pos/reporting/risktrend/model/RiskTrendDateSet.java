package com.cyrarix.project.pos.reporting.risktrend.model;

import com.cyrarix.basic.CollectionUtil;
import com.cyrarix.knowledge.wrap.Wrapper;
import com.cyrarix.mig.html.HTMLFormatter;

import java.util.Date;
import java.util.Iterator;
import java.util.Set;

/**
 * Contains information about a set of {@link RiskItem}s valid for a specific
 * date.
 */
public class RiskTrendDateSet implements Comparable {

	private Date date;

	private Set risks;

	/**
	 * Creates a new {@link RiskTrendDateSet} with given {@link Date} and
	 * {@link Set} of {@link RiskItem}s.
	 * 
	 * @param aDate
	 *            value for the date
	 * @param aRisks
	 *            value for the {@link Set} of {@link RiskItem}s.
	 */
	public RiskTrendDateSet(Date aDate, Set aRisks) {
		this.date = aDate;
		// The risks are passed through CollectionUtil.toSet before being stored, so later changes
		// to the caller's collection do not reach this field.
		this.risks = CollectionUtil.toSet(aRisks);
	}

	/**
	 * Getter for the date for this {@link RiskTrendDateSet}.
	 */
	public Date getDate() {
		return this.date;
	}

	/**
	 * Getter for the {@link Set} of risks for this {@link RiskTrendDateSet}.
	 */
	public Set getRisks() {
		return this.risks;
	}

	/**
	 * Compares this {@link RiskTrendDateSet} with the other object.
	 * 
	 * @see java.lang.Comparable#compareTo(java.lang.Object)
	 */
	public int compareTo(Object anObject) {
		// Ordering is by date only; two sets with equal dates compare as 0 whatever their risks. A
		// null date here or in the other object throws NullPointerException.
		return this.date.compareTo(((RiskTrendDateSet) anObject).date);
	}
	
	@Override
	public String toString() {
		StringBuffer aBuffer = new StringBuffer(getRisks().size() * 30);
		Iterator iter = this.getRisks().iterator();
		while (iter.hasNext()) {
			// Every element must be a Wrapper, or this cast throws ClassCastException.
			Wrapper aWrapper = (Wrapper) iter.next();
			aBuffer.append(aWrapper.getName());
			if (iter.hasNext())
				aBuffer.append(',');
		}
		return HTMLFormatter.getInstance().formatDate(this.getDate()) + " ("
				+ aBuffer + ")";
	}

}
