package com.cyrarix.project.stem.kpi;

import com.cyrarix.basic.CollectionUtil;
import com.cyrarix.milestone.model.MSRange;
import com.cyrarix.milestone.model.Milestone;
import com.cyrarix.project.stem.project.AbstractProjectElement;
import com.cyrarix.project.stem.statusReport.StatusReport;
import com.cyrarix.risk.base.approachingcurve.ApproachingCurveContext;
import com.cyrarix.risk.base.approachingcurve.impl.TargetAchievementCalculator;
import com.cyrarix.risk.base.approachingcurve.impl.TargetAchievementRating;
import com.cyrarix.risk.base.kpi.AssignedGoalValueAccessor;
import com.cyrarix.risk.base.kpi.AssignedGoalValueType;
import com.cyrarix.risk.base.kpi.AssignedGoalValueType.ValueType;
import com.cyrarix.risk.base.statusreport.AssignedGoalHolder;

import java.util.Date;
import java.util.Iterator;

/**
 * Get a beacon from the target achievement rating of the approaching curve of the project this
 * instance realizes an assigned goal for, up to the next milestone.
 * 
 * For the actual value type the current rating is used, for the forecast value type the forecast
 * rating.
 */
public class BeaconViaCurveAssignedGoalValue extends BeaconAssignedGoalValueImpl {

	/**
	 * Create a new {@link BeaconViaCurveAssignedGoalValue}.
	 * 
	 * @param aType
	 *            the type to work with.
	 * @param anAccessor
	 *            the accessor to work with.
	 * @param aConfiguration
	 *            the configuration of this instance.
	 */
	public BeaconViaCurveAssignedGoalValue(AssignedGoalValueType aType, AssignedGoalValueAccessor anAccessor,
			String aConfiguration) {
		super(aType, anAccessor, aConfiguration);
		ValueType valueType = getType().getValueType();
		// Only actual and forecast types are accepted, so calculateValue can map each one to the
		// matching rating.
		if (valueType != ValueType.ACTUAL && valueType != ValueType.FORECAST) {
			throw new IllegalArgumentException("Can only work on actual and forecast value types, given: "
				+ valueType);
		}
	}

	@Override
	protected void calculateValue() {
		AssignedGoalValueAccessor theAccessor = getAssignedGoalPropertyAccessor();
		ApproachingCurveContext theContext = getApproachingCurveContext(theAccessor);
		// Null when the context is not a milestone range or every milestone has been reached; it
		// is passed on to the calculator as it is.
		Date theNextSynch = getNextSyncPoint(theContext);
		Date theReportDate = getReportDate(theAccessor);
		ValueType theValType = getType().getValueType();

		TargetAchievementCalculator targetAchievementCalculator = this.getTargetAchievementCalculator(theContext);
		TargetAchievementRating targetAchievementRating = targetAchievementCalculator
				.computeRatings(theAccessor, theReportDate, theNextSynch, true);
		if (theValType == ValueType.ACTUAL) {
			// A missing rating is stored as null rather than as a default beacon.
			this.internalSet(targetAchievementRating.hasCurrentRating() ? targetAchievementRating.getCurrentRating() : null);
		} else if (theValType == ValueType.FORECAST) {
			this.internalSet(targetAchievementRating.hasForecastRating() ? targetAchievementRating.getForecastRating() : null);
		} else {
			// Cannot be reached after the constructor check; kept so that every path sets a value.
			this.internalSet(null);
		}
	}

	/**
	 * @see TargetAchievementCalculator#TargetAchievementCalculator(ApproachingCurveContext)
	 */
	protected TargetAchievementCalculator getTargetAchievementCalculator(ApproachingCurveContext aContext) {
		return new TargetAchievementCalculator(aContext);
	}

	/**
	 * Get the date the value of this instance is valid for.
	 * <p>
	 * This is the date of the status report the value is saved in, or <code>new Date()</code> if
	 * there is no such report or it has no date.
	 * </p>
	 * 
	 * @param anAccessor
	 *            the getter for the context that provides this assigned goal and possibly a status
	 *            report to fetch the data from.
	 * @return the date to work on.
	 */
	protected Date getReportDate(AssignedGoalValueAccessor anAccessor) {
		StatusReport theReport = findReport();
		if (theReport != null) {
			Date theDate = theReport.getDate();
			if (theDate != null) {
				return theDate;
			}
		}
		return new Date();
	}

	/**
	 * If aContext is an MSRange, return the next date when the range synchronizes, i.e. the
	 * estimated date of the first milestone that is not reached yet.
	 * 
	 * @param aContext
	 *            the context to find the next sych point of.
	 * @return the next synch point, might be <code>null</code> if aContext does not have a next
	 *         synch point.
	 */
	protected Date getNextSyncPoint(ApproachingCurveContext aContext) {
		if (aContext instanceof MSRange) {
			// Returns the estimated date of the first milestone in range order that is not yet
			// reached, not necessarily the earliest one.
			Iterator<Milestone> theIt =
				CollectionUtil.dynamicCastView(Milestone.class, ((MSRange) aContext).getMilestones()).iterator();
			while (theIt.hasNext()) {
				Milestone theMS = theIt.next();
				if (!theMS.isReached()) {
					return theMS.getEstimatedDate();
				}
			}
		}
		return null;
	}

	/**
	 * Find the context that is relevant for calculating the approaching curve based on
	 * <code>anAccessor</code>.
	 * 
	 * 
	 * @param anAccessor
	 *            the accessor to find the context for.
	 * @return the project of a project element holder, otherwise the holder itself.
	 */
	protected ApproachingCurveContext getApproachingCurveContext(AssignedGoalValueAccessor anAccessor) {
		AssignedGoalHolder theHolder = anAccessor.getAssignedGoal().getHolder();
		// Goals on project elements use their project's curve; any other holder must itself be an
		// ApproachingCurveContext, otherwise the cast fails.
		if (theHolder instanceof AbstractProjectElement) {
			theHolder = ((AbstractProjectElement) theHolder).getProject();
		}
		return (ApproachingCurveContext) theHolder;
	}

}
