// Stand-in for the host framework: reads and writes the columns of a risk item rating row (holder, KPI, value, comment); knows the list of qualitative rating values.
package com.cyrarix.risk.layout.kpi;

import com.cyrarix.knowledge.wrap.list.FastList;
import com.cyrarix.knowledge.wrap.list.FastListElement;
import com.cyrarix.layout.Accessor;
import com.cyrarix.risk.base.kpi.AbstractKPIndicator;
import com.cyrarix.risk.base.risks.DefaultRiskItemRating;
import com.cyrarix.risk.base.risks.QualitativeRiskItemRating;
import com.cyrarix.risk.base.risks.RiskItemRating;
import com.cyrarix.risk.base.statusreport.AssignedGoalHolder;

public class RiskItemRatingAccessor implements Accessor<Object> {

	/** Name of the list holding the qualitative rating values. */
	private static final String QUALITATIVE_RATINGS = "riskItemRating.qualitative";

	/**
	 * The list of the values a qualitative rating can have.
	 */
	public static FastList getQualitativeRatings() {
		return FastList.getFastList(QUALITATIVE_RATINGS);
	}

	/**
	 * The column value of the given rating: <code>element</code> its holder, <code>goal</code> its
	 * KPI, <code>value</code> its qualitative value if it has one, else its numeric value,
	 * <code>comment</code> its comment; <code>null</code> otherwise.
	 */
	@Override
	public Object getValue(Object anObject, String aProperty) {
		if (!(anObject instanceof RiskItemRating)) {
			return null;
		}
		RiskItemRating theRating = (RiskItemRating) anObject;
		switch (aProperty) {
			case "element":
				return theRating.getAssignedGoalHolder();
			case "goal":
				return theRating.getKPI();
			case "value":
				if (theRating instanceof QualitativeRiskItemRating
					&& ((QualitativeRiskItemRating) theRating).getQualitativeValue() != null) {
					return ((QualitativeRiskItemRating) theRating).getQualitativeValue();
				}
				if (theRating instanceof DefaultRiskItemRating) {
					return ((DefaultRiskItemRating) theRating).getNumericValue();
				}
				return Double.valueOf(theRating.getValue());
			case "comment":
				return theRating instanceof DefaultRiskItemRating ? ((DefaultRiskItemRating) theRating).getComment()
					: null;
			default:
				return null;
		}
	}

	/**
	 * Sets the column value of the given rating (which must be a {@link DefaultRiskItemRating}).
	 */
	@Override
	public void setValue(Object anObject, String aProperty, Object aValue) {
		if (!(anObject instanceof DefaultRiskItemRating)) {
			throw new IllegalArgumentException("Rating cannot be changed: " + anObject);
		}
		DefaultRiskItemRating theRating = (DefaultRiskItemRating) anObject;
		switch (aProperty) {
			case "element":
				theRating.setAssignedGoalHolder((AssignedGoalHolder) aValue);
				break;
			case "goal":
				theRating.setKPI((AbstractKPIndicator) aValue);
				break;
			case "value":
				if (aValue instanceof FastListElement) {
					theRating.setQualitativeValue((FastListElement) aValue);
				} else {
					theRating.setValue(aValue == null ? null : Double.valueOf(((Number) aValue).doubleValue()));
				}
				break;
			case "comment":
				theRating.setComment(aValue == null ? null : aValue.toString());
				break;
			default:
				throw new IllegalArgumentException("No column of a rating: " + aProperty);
		}
	}

}
