package com.cyrarix.project.stem.kpi;

import com.cyrarix.basic.CollectionUtil;
import com.cyrarix.element.structured.StructuredElement;
import com.cyrarix.risk.base.kpi.AbstractKPIndicator;
import com.cyrarix.risk.base.kpi.AssignedGoalValueAccessor;
import com.cyrarix.risk.base.kpi.AssignedGoalValueType;
import com.cyrarix.risk.base.statusreport.AssignedGoal;
import com.cyrarix.risk.base.statusreport.AssignedGoalHolder;

import java.util.Iterator;
import java.util.List;

/**
 * AggregatedBeacon that searches deeper for beacons below child KPIs without assigned goals of
 * their own.
 */
public class AggregatedBeaconIgnoreGapAssignedGoalValue extends AggregatedBeaconAssignedGoalValue {

	/**
	 * Create a new {@link AggregatedBeaconIgnoreGapAssignedGoalValue}.
	 * 
	 * @param aType
	 *            the type of assigned goal value this instance handles.
	 * @param anAccessor
	 *            the current accessor.
	 * @param aConfiguration
	 *            some configuration.
	 */
	public AggregatedBeaconIgnoreGapAssignedGoalValue(AssignedGoalValueType aType,
			AssignedGoalValueAccessor anAccessor, String aConfiguration) {
		super(aType, anAccessor, aConfiguration);
	}

	@Override
	protected List<? extends AssignedGoal> addGoals4KPI(AssignedGoalHolder aHolder, AbstractKPIndicator aKPI,
			List<AssignedGoal>  aResult) {
		Iterator<StructuredElement> theChildren = aKPI.getChildren().iterator();
		while (theChildren.hasNext()) {
			StructuredElement theChild = theChildren.next();
			if (theChild instanceof AbstractKPIndicator) {
				List<AssignedGoal> theGoals = aHolder.getAssignedGoals((AbstractKPIndicator) theChild);
				// A child without goals of its own is searched further down, so goals of
				// grandchildren fill the gap; a child that has goals stops the descent on that
				// branch.
				if (CollectionUtil.isEmptyOrNull(theGoals)) {
					this.addGoals4KPI(aHolder, (AbstractKPIndicator) theChild, aResult);
				} else {
					aResult.addAll(theGoals);
				}
			}
		}
		
		return aResult;
	}

}
