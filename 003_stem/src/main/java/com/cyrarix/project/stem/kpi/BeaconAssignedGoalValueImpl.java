/*
 * Reads a goal's beacon from two sibling values fetched through the goal's property accessor: one
 * found by the manual-beacon attribute, the other by the auto-beacon attribute, both resolved
 * relative to this value's own type. getBeacon prefers the manual value and falls back to the
 * automatic one, while manualOverride reports whether both are set at the same time.
 */
package com.cyrarix.project.stem.kpi;

import com.cyrarix.model.TLClassifier;
import com.cyrarix.risk.base.kpi.AssignedGoalValueAccessor;
import com.cyrarix.risk.base.kpi.AssignedGoalValueType;
import com.cyrarix.risk.base.kpi.BeaconAssignedGoalValue;

/**
 * Base implementation of {@link BeaconAssignedGoalValue}.
 */
public class BeaconAssignedGoalValueImpl extends StatusReportDetailBasedAssignedGoalValue<TLClassifier> implements BeaconAssignedGoalValue {

	/**
	 * Create a new {@link BeaconAssignedGoalValueImpl}.
	 * 
	 * @param aType
	 *            the type to work on.
	 * @param anAccessor
	 *            the accessor to work on.
	 * @param aConfiguration
	 *            the configuration to use.
	 */
	public BeaconAssignedGoalValueImpl(AssignedGoalValueType aType, AssignedGoalValueAccessor anAccessor,
			String aConfiguration) {
		super(aType, anAccessor, aConfiguration);
	}

	/**
	 * Returns true only when both the manual and the automatic value are non-null; a missing
	 * accessor entry counts as null instead of failing. Example: manual set and auto unset gives
	 * false.
	 */
	public boolean manualOverride() {
		AssignedGoalValueType theManualType =
			AssignedGoalValueAccessor.findAssignedGoalValueType(getType(), ATT_MANUAL_BEACON);
		AssignedGoalValueType theAutoType =
			AssignedGoalValueAccessor.findAssignedGoalValueType(getType(), ATT_AUTO_BEACON);
		BeaconAssignedGoalValue theManAGV =
			(BeaconAssignedGoalValue) getAssignedGoalPropertyAccessor().getAssignedGoalValue(theManualType);
		BeaconAssignedGoalValue theAutoAGV =
			(BeaconAssignedGoalValue) getAssignedGoalPropertyAccessor().getAssignedGoalValue(theAutoType);
		
		TLClassifier theAutoValue = theAutoAGV == null ? null : (TLClassifier) theAutoAGV.getValue();
		TLClassifier theManValue = theManAGV == null ? null : (TLClassifier) theManAGV.getValue();
		return theManValue != null && theAutoValue != null;
	}

	@Override
	public TLClassifier getBeacon() {
		// A manually set beacon takes precedence over the automatic one.

		AssignedGoalValueType theManualBeaconType =
			AssignedGoalValueAccessor.findAssignedGoalValueType(getType(), ATT_MANUAL_BEACON);
		// Unlike manualOverride, this casts and dereferences without a null check, so the accessor
		// must supply a value for the manual type.
		TLClassifier theManualBeaconValue =
			(TLClassifier) ((BeaconAssignedGoalValue) getAssignedGoalPropertyAccessor().getAssignedGoalValue(
				theManualBeaconType)).getValue();
		if (theManualBeaconValue != null) {
			return theManualBeaconValue;
		}

		AssignedGoalValueType theAutoBeaconType =
			AssignedGoalValueAccessor.findAssignedGoalValueType(getType(), ATT_AUTO_BEACON);
		// Reached only when no manual beacon is set; returns null if the automatic value is also
		// unset.
		TLClassifier theAutoBeaconValue =
			(TLClassifier) ((BeaconAssignedGoalValue) getAssignedGoalPropertyAccessor().getAssignedGoalValue(
				theAutoBeaconType)).getValue();
		return theAutoBeaconValue;
	}

}
