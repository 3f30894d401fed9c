// Stand-in for the host framework: rates the actual and forecast value of a goal against its target value.
package com.cyrarix.risk.base.approachingcurve.impl;

import java.util.Date;
import java.util.List;

import com.cyrarix.knowledge.wrap.currency.Amount;
import com.cyrarix.knowledge.wrap.list.FastList;
import com.cyrarix.model.TLClassifier;
import com.cyrarix.risk.base.approachingcurve.ApproachingCurveContext;
import com.cyrarix.risk.base.kpi.AssignedGoalValue;
import com.cyrarix.risk.base.kpi.AssignedGoalValueAccessor;
import com.cyrarix.risk.base.kpi.AssignedGoalValueType;
import com.cyrarix.risk.base.kpi.BeaconSupport;

public class TargetAchievementCalculator {

	private final ApproachingCurveContext _context;

	/**
	 * Creates a calculator for goals of the given context.
	 */
	public TargetAchievementCalculator(ApproachingCurveContext aContext) {
		_context = aContext;
	}

	/**
	 * Rates the current actual and forecast value of the goal of the given accessor against its
	 * current target value. The share of the target reached (0 to 1) selects the beacon, from the
	 * worst (nothing reached) to the best (target reached). A value without number or target gets
	 * no rating.
	 *
	 * @param aReportDate
	 *        the date of the rating
	 * @param aNextSyncPoint
	 *        the date the target is to be reached next, may be <code>null</code>
	 * @param useForecast
	 *        whether the forecast value is rated as well
	 */
	public TargetAchievementRating computeRatings(AssignedGoalValueAccessor anAccessor, Date aReportDate,
			Date aNextSyncPoint, boolean useForecast) {
		Double theTarget = number(anAccessor, AssignedGoalValueAccessor.VALUE_CURRENT_TARGET_VALUE);
		Double theActual = number(anAccessor, AssignedGoalValueAccessor.VALUE_CURRENT_ACTUAL_VALUE);
		TLClassifier theCurrent = rate(theActual, theTarget);
		TLClassifier theForecast = null;
		if (useForecast) {
			theForecast = rate(number(anAccessor, AssignedGoalValueAccessor.VALUE_CURRENT_FORECAST_VALUE), theTarget);
		}
		return new TargetAchievementRating(theCurrent, theForecast);
	}

	private static Double number(AssignedGoalValueAccessor anAccessor, AssignedGoalValueType aType) {
		AssignedGoalValue<?> theValue = anAccessor == null ? null : anAccessor.getAssignedGoalValue(aType);
		Object theNumber = theValue == null ? null : theValue.getValue();
		if (theNumber instanceof Number) {
			return ((Number) theNumber).doubleValue();
		}
		if (theNumber instanceof Amount) {
			return ((Amount) theNumber).getValue();
		}
		return null;
	}

	private static TLClassifier rate(Double aValue, Double aTarget) {
		if (aValue == null || aTarget == null || aTarget.doubleValue() == 0d) {
			return null;
		}
		FastList theList = BeaconSupport.getInstance().getFastList();
		List<?> theBeacons = theList == null ? null : theList.copyElements();
		if (theBeacons == null || theBeacons.isEmpty()) {
			return null;
		}
		double theShare = Math.max(0d, Math.min(1d, aValue.doubleValue() / aTarget.doubleValue()));
		int theIndex = (int) Math.round(theShare * (theBeacons.size() - 1));
		Object theBeacon = theBeacons.get(theIndex);
		return (TLClassifier) theBeacon;
	}

	@Override
	public String toString() {
		return "TargetAchievementCalculator(" + _context + ")";
	}

}
