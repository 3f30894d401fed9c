package com.cyrarix.project.stem.kpi;

import com.cyrarix.basic.CollectionUtil;
import com.cyrarix.element.structured.StructuredElement;
import com.cyrarix.model.TLClassifier;
import com.cyrarix.risk.base.kpi.AbstractKPIndicator;
import com.cyrarix.risk.base.kpi.AssignedGoalValueAccessor;
import com.cyrarix.risk.base.kpi.AssignedGoalValueType;
import com.cyrarix.risk.base.kpi.BeaconAssignedGoalValue;
import com.cyrarix.risk.base.kpi.BeaconSupport;
import com.cyrarix.risk.base.statusreport.AssignedGoal;
import com.cyrarix.risk.base.statusreport.AssignedGoalContext;
import com.cyrarix.risk.base.statusreport.AssignedGoalHolder;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Calculates the worst beacon of the assigned goals of all direct child KPIs of the goal's KPI
 * group.
 */
public class AggregatedBeaconAssignedGoalValue extends BeaconAssignedGoalValueImpl {

	/**
	 * Create a new {@link AggregatedBeaconAssignedGoalValue}.
	 * 
	 * @param aType
	 *            the type this instance handles.
	 * @param anAccessor
	 *            the calling accessor.
	 * @param aConfiguration
	 *            some configuration, may be empty or null.
	 */
	public AggregatedBeaconAssignedGoalValue(AssignedGoalValueType aType, AssignedGoalValueAccessor anAccessor,
			String aConfiguration) {
		// Rejects any goal whose KPI is not a group, because aggregation reads the goals of the
		// KPI's children.
		super(aType, anAccessor, aConfiguration);
		if (!anAccessor.getAssignedGoal().getKPI().isGroup()) {
			throw new IllegalArgumentException("Aggregated beacons can only be used on KPGroups.");
		}
	}

	@Override
	protected void calculateValue() {
		AssignedGoalContext theContext = getAssignedGoalContext();
		TLClassifier theWorstBeacon = null;
		TLClassifier theAutoBeacon;
		BeaconAssignedGoalValue theGoalValue;
		AssignedGoal theGoal;
		Iterator<? extends AssignedGoal> theIt;
		AssignedGoalValueType theType = this.getType();
		// Every relevant goal must provide a BeaconAssignedGoalValue for the same value type,
		// otherwise the cast fails.
		List<? extends AssignedGoal> theGoals = this.getRelevantGoals(this.getAssignedGoal());
		theIt = theGoals.iterator();
		while (theIt.hasNext()) {
			theGoal = theIt.next();
			theGoalValue =
				(BeaconAssignedGoalValue) theGoal.getAccessor(theContext).getAssignedGoalValue(theType);
			theAutoBeacon = (TLClassifier) theGoalValue.getBeacon();
			// A goal without a beacon is skipped by getWorseBeacon; if no goal has a beacon the
			// result stays null.
			theWorstBeacon = this.getWorseBeacon(theWorstBeacon, theAutoBeacon);
		}
		this.internalSet(theWorstBeacon);
	}

	/**
	 * Get those {@link AssignedGoal}s that this instance will use for calculating.
	 * <p>
	 * This method is called once for the goal that created this assigned goal value. The default
	 * implementation returns the same {@link AssignedGoal}s as
	 * {@link AssignedGoalHolder#getAssignedGoals()} filtered by the goals belonging to {@link AbstractKPIndicator} children of the given value's
	 * KPI, the child KPIsn being configured as children of the give goal value's KI.
	 * </p>
	 * <p>
	 * This is the via for subclasses to get a more specialized set of goals for calculating the
	 * value.
	 * </p>
	 * 
	 * @param aGoal
	 *            the goal for the calculated value.
	 * @return a list of goals. May not be <code>null</code>.
	 */
	protected List<? extends AssignedGoal> getRelevantGoals(AssignedGoal aGoal) {
		AssignedGoalHolder theHolder = aGoal.getHolder();
		AbstractKPIndicator theKPI = aGoal.getKPI();
		// Only direct children of the goal's KPI are inspected; subclasses may recurse further.
		return this.addGoals4KPI(theHolder, theKPI, new ArrayList<AssignedGoal>());
	}

	/**
	 * Add the assigned goals to <code>aResult</code> that are assigned to the KPIs that are
	 * children of <code>aKPI</code>.
	 * <p>
	 * Overwrite this method in a subclass to configure how the list of relevant goals is composed.
	 * </p>
	 * 
	 * @param aHolder
	 *            the holder to find the goals for.
	 * @param aKPI
	 *            the KPI whose children are inspected.
	 * @param aResult
	 *            a list to store all the result iof this action.
	 * @return every AssignedGoal for a KPI that is a child retrieved from
	 *         <code>aHolder.getAssignedGoals(KPIndicator)</code> or recursively from this method.
	 */
	protected List<? extends AssignedGoal> addGoals4KPI(AssignedGoalHolder aHolder, AbstractKPIndicator aKPI,
			List<AssignedGoal> aResult) {  
		Iterator<StructuredElement> theChildren = aKPI.getChildren().iterator();
		while (theChildren.hasNext()) {
			StructuredElement theChild = theChildren.next();
			if (theChild instanceof AbstractKPIndicator) {
				List<AssignedGoal> theGoals = aHolder.getAssignedGoals((AbstractKPIndicator) theChild);
				// Child KPIs without goals at this holder add nothing and are not searched below.
				if (!CollectionUtil.isEmptyOrNull(theGoals)) {
					aResult.addAll(theGoals);
				}
			}
		}
		
		return aResult;
	}

	/**
	 * Given two beacons, calculate the one that describes the worst health status
	 * 
	 * @param aBeacon
	 *            an instance indicading some beacon. Can be <code>null</code> if it does not
	 *            indicate any beacon.
	 * @param anotherBeacon
	 *            an instance indicating some other beacon. Can be <code>null</code> if it does not
	 *            indicate anyc beacon.
	 * @return null iff both <code>aBeacon</code> and <code>anotherBeacon</code> are null, else a "worse" beacon.
	 */
	protected TLClassifier getWorseBeacon(TLClassifier aBeacon, TLClassifier anotherBeacon) {
		if (aBeacon == null) {
			return anotherBeacon;
		}
		if (anotherBeacon == null) {
			return aBeacon;
		}
		// A lower number counts as worse, so the beacon with the smaller value wins; on a tie
		// aBeacon is kept.
		if (BeaconSupport.getInstance().getBeaconValueAsNumber(aBeacon, true) > 
			BeaconSupport.getInstance().getBeaconValueAsNumber(anotherBeacon, true)) {
			return anotherBeacon;
		} else {
			return aBeacon;
		}
	}

}
