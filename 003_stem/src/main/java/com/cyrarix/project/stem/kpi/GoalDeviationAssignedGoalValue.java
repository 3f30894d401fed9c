package com.cyrarix.project.stem.kpi;

import com.cyrarix.knowledge.wrap.currency.Amount;
import com.cyrarix.risk.base.kpi.AssignedGoalValueAccessor;
import com.cyrarix.risk.base.kpi.AssignedGoalValueType;
import com.cyrarix.risk.base.kpi.AssignedGoalValueType.ValueType;

/**
 * Assigned goal value that calculates the percentual deviation between
 * goal and actual or forecast value. 
 */
public class GoalDeviationAssignedGoalValue extends StatusReportDetailBasedAssignedGoalValue<Double> {

    /**
     * Create a new {@link GoalDeviationAssignedGoalValue}.
     *
     * @param aType the type this instance answers.
     * @param anAccessor the accessor to get the current context from.
     * @param aConfiguration some configuration.
     */
    public GoalDeviationAssignedGoalValue(AssignedGoalValueType aType,
            AssignedGoalValueAccessor anAccessor, String aConfiguration) {
        super(aType, anAccessor, aConfiguration);
    }

	@Override
	protected void calculateValue() {
		double theValue = 0d;
		// Values that are not quantitative always yield 0.
		if (isQuantitative()) {
			ValueType theValueType = getType().getValueType();
			AssignedGoalValueAccessor theAccessor = getAssignedGoalPropertyAccessor();
			Amount targetCurrent = (Amount) theAccessor.getAssignedGoalValue(
					AssignedGoalValueAccessor.VALUE_CURRENT_TARGET_VALUE).getValue();
			
			Amount planValue = null;
			if (theValueType == ValueType.ACTUAL) {
				 planValue = (Amount) theAccessor.getAssignedGoalValue
						(AssignedGoalValueAccessor.VALUE_CURRENT_ACTUAL_VALUE).getValue();
			}
			else if (theValueType == ValueType.FORECAST) {
				planValue = (Amount) theAccessor.getAssignedGoalValue
						(AssignedGoalValueAccessor.VALUE_CURRENT_FORECAST_VALUE).getValue();
			}
			else {
				throw new IllegalStateException("Cannot get deviation value from type " + theValueType);
			}
			// A missing plan or target amount is treated as 0.
			theValue = planValue == null ? 0d : planValue.getValue();
			double theTarget = targetCurrent == null ? 0d : targetCurrent.getValue();
			// A zero target gives a deviation of 0 instead of dividing by zero.
			if (theTarget == 0d) {
				theValue = 0d;
			}
			else {
				// Percent deviation from target: plan 120 and target 100 give 20.0, plan 80 gives
				// -20.0.
				theValue = (theValue - theTarget) / theTarget * 100d;
			}
		}
		internalSet(theValue);
	}
}
