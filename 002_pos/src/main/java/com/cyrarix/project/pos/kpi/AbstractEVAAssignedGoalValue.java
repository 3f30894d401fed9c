package com.cyrarix.project.pos.kpi;

import com.cyrarix.project.pos.util.EarnedValueUtils;
import com.cyrarix.project.stem.effort.calculate.EffortCalculation;
import com.cyrarix.project.stem.kpi.StatusReportDetailBasedAssignedGoalValue;
import com.cyrarix.risk.base.kpi.AssignedGoalValueAccessor;
import com.cyrarix.risk.base.kpi.AssignedGoalValueImpl;
import com.cyrarix.risk.base.kpi.AssignedGoalValueType;

/**
 * Abstract base class for the assigned goal values based on earned value figures.
 */
public class AbstractEVAAssignedGoalValue
		extends StatusReportDetailBasedAssignedGoalValue<Double> {

	/** @see StatusReportDetailBasedAssignedGoalValue#StatusReportDetailBasedAssignedGoalValue(com.cyrarix.risk.base.kpi.AssignedGoalValueType, com.cyrarix.risk.base.kpi.AssignedGoalValueAccessor, String) */
	public AbstractEVAAssignedGoalValue(AssignedGoalValueType aType, AssignedGoalValueAccessor anAccessor,
			String aConfiguration) {
		super(aType, anAccessor, aConfiguration);
	}

	/**
	 * {...@link EffortCalculation} for the found status report.
	 */
	protected EffortCalculation getCalculation() {
		// The calculation is taken from the status report that findReport returns.
		return EarnedValueUtils.getEffortCalculationForReport(findReport());
	}

	/**
	 * Get the {...@link AssignedGoalValueImpl} for the given {...@link AssignedGoalValueType} or null if the
	 * type is null.
	 */
	protected <V> AssignedGoalValueImpl<V> getValue(AssignedGoalValueAccessor anAccessor, AssignedGoalValueType aType) {
		// A null type gives a null value, which lets subclasses ask for a deviation value that
		// only exists for current figures and then skip it.
		return (aType != null) ? (AssignedGoalValueImpl) anAccessor.getAssignedGoalValue(aType) : null;
	}

}
