/*
 * Counts the activities of the goal's holders that are in the behind-schedule state and writes
 * that count, a target of zero and, for the current type, the overdue activities and their
 * percentage of all activities into the goal's value slots. calculateValue fetches the slots, then
 * getOverdueActivities loads every activity through getAllActivities within one PreloadContext.
 * That single pass fills both the overdue set and the caller's set of all activities, which
 * becomes the denominator of the deviation.
 */
package com.cyrarix.project.stem.kpi;

import com.cyrarix.basic.CollectionUtil;
import com.cyrarix.basic.col.Filter;
import com.cyrarix.basic.col.ListBuilder;
import com.cyrarix.basic.col.filter.FilterFactory;
import com.cyrarix.knowledge.wrap.Wrapper;
import com.cyrarix.model.export.PreloadContext;
import com.cyrarix.risk.base.RiskItem;
import com.cyrarix.risk.base.activities.Activity;
import com.cyrarix.risk.base.kpi.AssignedGoalValueAccessor;
import com.cyrarix.risk.base.kpi.AssignedGoalValueImpl;
import com.cyrarix.risk.base.kpi.AssignedGoalValueType;
import com.cyrarix.risk.base.statusreport.AssignedGoalHolder;
import com.cyrarix.risk.util.RiskUtil;

import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The class {@link OverdueActivitiesAssignedGoalValue} provides a concrete
 * implementation for determining the aggregated values for a KPI relying on
 * overdue activities. The considered activities are those of all holders
 * assigned to the KPI's goal.
 *
 * The actual value is computed as the number of activities that currently
 * exist and are behind schedule. The target value is <b>0</b>.
 * The actual deviation is given in percent with respect to the number of
 * considered activities.
 */
public class OverdueActivitiesAssignedGoalValue<T> extends AbstractRiskItemCountAssignedGoalValue<T> {

	public OverdueActivitiesAssignedGoalValue(AssignedGoalValueType aType, AssignedGoalValueAccessor anAccessor, String aConfiguration) {
		super(aType, anAccessor, aConfiguration);
	}

	/**
	 * The actual slot is cast to this class because its getHolders supplies the holders to scan;
	 * the item list and deviation are written only for the current type.
	 */
	@Override
	protected void calculateValue() {
		AssignedGoalValueAccessor theAccessor = this.getAssignedGoalPropertyAccessor();
		boolean isCurrent = this.getType().isCurrent();
		OverdueActivitiesAssignedGoalValue<?> actualVal = (OverdueActivitiesAssignedGoalValue<?>) this.getValue(theAccessor, isCurrent ? AssignedGoalValueAccessor.VALUE_CURRENT_ACTUAL_VALUE : AssignedGoalValueAccessor.VALUE_PREVIOUS_ACTUAL_VALUE);
		AssignedGoalValueImpl<?> actualItems = isCurrent ? this.getValue(theAccessor, AssignedGoalValueAccessor.VALUE_CURRENT_ACTUAL_ITEMS) : null;
		AssignedGoalValueImpl<?> targetVal = this.getValue(theAccessor, isCurrent ? AssignedGoalValueAccessor.VALUE_CURRENT_TARGET_VALUE : AssignedGoalValueAccessor.VALUE_PREVIOUS_TARGET_VALUE);
		AssignedGoalValueImpl<?> devVal = isCurrent ? this.getValue(theAccessor, AssignedGoalValueAccessor.VALUE_CURRENT_ACTUAL_DEVIATION) : null;

		// Filled by getOverdueActivities with every loaded activity, overdue or not.
		Set<RiskItem> theActivities = new HashSet<>();
		Set<Activity> theOverdue = this.getOverdueActivities(actualVal.getHolders(this.getAssignedGoal()), theActivities);
		if (actualItems != null) {
			actualItems.internalSet(theOverdue);
		}
		double overdueNum = 0 + theOverdue.size();
		actualVal.setRawValue(overdueNum);

		if (targetVal != null) {
			targetVal.setRawValue(0.0);
		}
		if (devVal != null) {
			double overallNum = theActivities.size();
			// E.g. 3 overdue out of 12 activities gives 25.0; with no activities the ratio is 0
			// instead of a division by zero.
			double deviationRatio = overallNum == 0 ? 0 : (overdueNum / overallNum) * 100;
			devVal.internalSet(deviationRatio);
		}
	}

	/**
	 * Every activity is added to someActivities whether or not the filter accepts it; the context
	 * is closed in the finally block, so it is closed even if loading or filtering throws.
	 */
	protected Set<Activity> getOverdueActivities(Collection<AssignedGoalHolder> someHolders, Set<RiskItem> someActivities) {
		Set<Activity> theResult = new HashSet<>();
		Filter<? super RiskItem> theFilter = this.getActivityFilter();
		PreloadContext theContext = new PreloadContext();
		try {
			for (Activity theActivity : this.getAllActivities(theContext, someHolders)) {
				if (theFilter.accept(theActivity)) {
					theResult.add(theActivity);
				}
				someActivities.add(theActivity);
			}
		} finally {
			theContext.close();
		}
		return theResult;
	}

	protected Filter<? super RiskItem> getActivityFilter() {
		return FilterFactory.and(new ListBuilder().add(this.getStateFilter("riskItem.state.activity.behindSchedule")).toList());
	}

	/**
	 * Casts the holders to Wrapper for the preload call, loads their "Activity" items in the given
	 * context, then preloads each activity's "state" attribute in that same context before the
	 * state filter runs.
	 */
	protected List<Activity> getAllActivities(PreloadContext aContext, Collection<AssignedGoalHolder> someHolders) {
		List<? extends Wrapper> theHolders = CollectionUtil.dynamicCastView(Wrapper.class, CollectionUtil.toList(someHolders));
		List<Activity> theItems = CollectionUtil.dynamicCastView(Activity.class, RiskUtil.preloadRiskItems(aContext, theHolders, "Activity", true, true, true, false, false));
		RiskUtil.preloadAttributes(aContext, "riskItem.activity", theItems, new String[] { "state" });
		return theItems;
	}

}
