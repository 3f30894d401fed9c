/*
 * Fills the actual, target and forecast effort values of a budget goal, and for the current period
 * also the plan deviation, from the effort calculation of the found status report. The goal value
 * type's period decides whether the current or the previous accessor slots are written.
 */
package com.cyrarix.project.pos.kpi;

import com.cyrarix.knowledge.wrap.currency.Amount;
import com.cyrarix.project.stem.effort.calculate.EffortCalculation;
import com.cyrarix.risk.base.kpi.AssignedGoalValueAccessor;
import com.cyrarix.risk.base.kpi.AssignedGoalValueImpl;
import com.cyrarix.risk.base.kpi.AssignedGoalValueType;

/**
 * {...@link AssignedGoalValueCalculator} for the budget deviation assigned goal value.
 * <p>
 *        use ist_gesamtaufwand, plan_gesamtaufwand, voraussichtlicher_gesamtaufwand and
 *        plan_abweichung from {...@link EffortCalculation}
 * </p>
 */
public class EVABudgetDeviationAssignedGoalValue extends AbstractEVAAssignedGoalValue {

	/** @see AbstractEVAAssignedGoalValue#AbstractEVAAssignedGoalValue(AssignedGoalValueType, AssignedGoalValueAccessor, String) */
	public EVABudgetDeviationAssignedGoalValue(AssignedGoalValueType aType, AssignedGoalValueAccessor anAccessor,
			String aConfiguration) {
		super(aType, anAccessor, aConfiguration);
	}

	@Override
	protected void calculateValue() {

		// Chooses between the current and previous slots for each value fetched below.
		boolean isCurrent = this.getType().isCurrent();

		AssignedGoalValueAccessor theAccessor = this.getAssignedGoalPropertyAccessor();

		AssignedGoalValueImpl<Amount> theActual = this.getValue(theAccessor, isCurrent ?
				AssignedGoalValueAccessor.VALUE_CURRENT_ACTUAL_VALUE :
				AssignedGoalValueAccessor.VALUE_PREVIOUS_ACTUAL_VALUE);
		AssignedGoalValueImpl<Amount> theForeCast = this.getValue(theAccessor, isCurrent ?
				AssignedGoalValueAccessor.VALUE_CURRENT_FORECAST_VALUE :
				AssignedGoalValueAccessor.VALUE_PREVIOUS_FORECAST_VALUE);
		AssignedGoalValueImpl<Amount> theTarget = this.getValue(theAccessor, isCurrent ?
				AssignedGoalValueAccessor.VALUE_CURRENT_TARGET_VALUE :
				AssignedGoalValueAccessor.VALUE_PREVIOUS_TARGET_VALUE);
		// Passing a null type makes getValue return null, so for a previous-period type no
		// deviation slot is fetched.
		AssignedGoalValueImpl<Double> theDeviation = this.getValue(theAccessor,
				isCurrent ? AssignedGoalValueAccessor.VALUE_CURRENT_ACTUAL_DEVIATION : null);

		/* This will not be possible for
		 * AssignedGoalValueAccessor.VALUE_PREVIOUS_ACTUAL_DEVIATION */

		EffortCalculation theCalc = this.getCalculation();

		// Raw values are copied without conversion: getIstGesamt to actual, getPlanGesamt to
		// target and getVoraussichtlicherGesamtaufwand to forecast.
		Double theCurrent = theCalc.getIstGesamt();
		theActual.setRawValue(theCurrent);
		theTarget.setRawValue(theCalc.getPlanGesamt());
		theForeCast.setRawValue(theCalc.getVoraussichtlicherGesamtaufwand());
		// Null only for previous-period types, as set up above.
		if (theDeviation != null) {
			theDeviation.setRawValue(theCalc.getPlanabweichung());
		}

	}

}
