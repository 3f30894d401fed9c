/*
 * Fills the actual and target completion percentages of a schedule goal, and for the current
 * period also their difference, using the completion degrees from the found status report's effort
 * calculation.
 */
package com.cyrarix.project.pos.kpi;

import com.cyrarix.project.stem.effort.calculate.EffortCalculation;
import com.cyrarix.risk.base.kpi.AssignedGoalValueAccessor;
import com.cyrarix.risk.base.kpi.AssignedGoalValueImpl;
import com.cyrarix.risk.base.kpi.AssignedGoalValueType;

/**
 * {...@link AssignedGoalValueCalculator} for the time deviation assigned goal value.
 * <p>
 * This uses the fertigstellungsgradIst and fertigstellungsgradSoll from {...@link EffortCalculation}
 * </p>
 */
public class EVATimeDeviationAssignedGoalValue extends AbstractEVAAssignedGoalValue {

	/** @see AbstractEVAAssignedGoalValue#AbstractEVAAssignedGoalValue(AssignedGoalValueType, AssignedGoalValueAccessor,
	 *      String)
	 */
	public EVATimeDeviationAssignedGoalValue(AssignedGoalValueType aType, AssignedGoalValueAccessor anAccessor,
			String aConfiguration) {
		super(aType, anAccessor, aConfiguration);
	}

	@Override
	protected void calculateValue() {

		// Chooses current or previous slots for both the actual and the target value.
		boolean isCurrent = this.getType().isCurrent();

		AssignedGoalValueAccessor theAccessor = this.getAssignedGoalPropertyAccessor();

		AssignedGoalValueImpl<Double> theActual = this.getValue(theAccessor, isCurrent ?
				AssignedGoalValueAccessor.VALUE_CURRENT_ACTUAL_VALUE :
				AssignedGoalValueAccessor.VALUE_PREVIOUS_ACTUAL_VALUE);
		AssignedGoalValueImpl<Double> theTarget = this.getValue(theAccessor, isCurrent ?
				AssignedGoalValueAccessor.VALUE_CURRENT_TARGET_VALUE :
				AssignedGoalValueAccessor.VALUE_PREVIOUS_TARGET_VALUE);
		// A null type makes getValue return null, leaving the deviation unset for previous
		// periods.
		AssignedGoalValueImpl<Double> theDeviation = this.getValue(theAccessor,
				isCurrent ? AssignedGoalValueAccessor.VALUE_CURRENT_ACTUAL_DEVIATION : null);

		/* This will not be possible for
		 * AssignedGoalValueAccessor.VALUE_PREVIOUS_ACTUAL_DEVIATION */

		EffortCalculation theCalc = this.getCalculation();

		// Both degrees are multiplied by 100 to give percent, for example 0.4 becomes 40.0 and 0.5
		// becomes 50.0.
		Double theCurrentValue = theCalc.getFertigstellungsgradIst() * 100.0;
		Double theTargetValue = theCalc.getFertigstellungsgradSoll() * 100.0;
		// Target minus actual: with the figures above the deviation is 10.0, so a positive value
		// means completion lags the target and a negative one means it is ahead.
		Double theDevValue = theTargetValue - theCurrentValue;

		theActual.setRawValue(theCurrentValue);
		theTarget.setRawValue(theTargetValue);
		if (theDeviation != null) {
			theDeviation.setRawValue(theDevValue);
		}

	}

}
