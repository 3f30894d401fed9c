// Stand-in for the host framework: the rating of a risk item (or of no item) for a KPI at a holder.
package com.cyrarix.risk.base.risks;

import com.cyrarix.knowledge.service.Revision;
import com.cyrarix.risk.base.RiskItem;
import com.cyrarix.risk.base.kpi.AbstractKPIndicator;
import com.cyrarix.risk.base.statusreport.AssignedGoalHolder;

public interface RiskItemRating {

	/**
	 * The rated KPI.
	 */
	AbstractKPIndicator getKPI();

	/**
	 * The holder the rating was given at.
	 */
	AssignedGoalHolder getAssignedGoalHolder();

	/**
	 * The numeric value of the rating, <code>0</code> when the rating has no numeric value.
	 */
	double getValue();

	/**
	 * The rated risk item, <code>null</code> for a rating without item.
	 */
	RiskItem getRiskItem();

	/**
	 * Whether this rating is not bound to a risk item (a value entered for the holder itself).
	 */
	boolean isNoRiskItem();

	/**
	 * The revision the rating was stored in, <code>null</code> when not stored yet.
	 */
	Revision getRevision();

	/**
	 * A new key that matches this rating (its KPI, holder, item and revision).
	 */
	RiskItemRatingKey asRiskItemRatingKey();

}
