/*
 * Groups shared helpers for status report evaluation. State constants classify a risk item
 * relative to a reference date, and stored goals are mapped onto the goals of a report's owner.
 * Further helpers add numbers while tolerating null and read a number from a dimensional storage
 * for a key. mapState decides which time slice a risk item falls into.
 */
package com.cyrarix.project.pos.reporting.model.cluster;

import com.cyrarix.perf.DimensionalStorage;
import com.cyrarix.project.stem.project.AbstractProjectElement;
import com.cyrarix.project.stem.statusReport.StatusReport;
import com.cyrarix.risk.base.RiskItem;
import com.cyrarix.risk.base.statusreport.AssignedGoal;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;

/**
 * Convenience methods and constants for reading a {@link StatusReport}.
 * 
 */
public class StatusReportDataProvider {

	public static final String PAST     = "past";
    public static final String CURRENT  = "current";
	public static final String FORECAST = "forecast";
	public static final String IGNORE   = "ignore";
	
	/**
	 * Initializes the stored assigned goals. Mapping to the
	 * current {@link AbstractProjectElement}s
	 * 
	 * @param aReport {@link StatusReport}
	 * @param someGoals {@link Collection} of {@link AssignedGoal}s
	 * @param aCluster The {@link CollectingCluster} to use
	 */
	protected static void initAssignedGoals(StatusReport aReport, Collection<AssignedGoal> someGoals,
			CollectingCluster aCluster) {
		// Each stored goal is replaced by the owner's matching goal, keeping order and duplicates,
		// and the cluster receives the whole list at once. The report's owner must be an
		// AbstractProjectElement, or the cast fails.
		List<AssignedGoal> theGoals = new ArrayList<>();
		AbstractProjectElement theOwner = (AbstractProjectElement) aReport.getOwner();
		for (AssignedGoal theGoal : someGoals) {
			theGoals.add(theOwner.findMatchingGoal(theGoal));
		}
		aCluster.setKeys(theGoals);
	}
	
	protected static final double addNumber(double addTo, Number aNumber) {
    	// A null number counts as zero: addNumber(2.0, null) is 2.0, addNumber(2.0, 3) is 5.0.
    	if (aNumber != null) {
    		return addTo + aNumber.doubleValue();
    	}
    	return addTo;
    }
    
    /**
     * Map the {@link RiskItem}'s state to a String containing 'past', 'current' or 'forecast'.
     * 
     * @param aRiskItem
     * @return the status of a {@link RiskItem}<br>  
	 * 		   'IGNORE' if riskItem is not relevant for reports.
     */
    public static String mapState(RiskItem aRiskItem, Date aRefDate) {
    	String theState = aRiskItem.getStatus();
    	
    	// The final state is checked first, so a final item is ignored whatever its status string
    	// says.
    	if (aRiskItem.isFinalState()) {
    		return IGNORE;
    	}
    	
    	if (aRiskItem.getStateOpened().equals(theState)) {
    		return FORECAST;
    	}
    	
    	if (aRiskItem.getStateClosed().equals(theState)) {
    		// There is no CalculationDate: It cannot be determined whether the RiskItem has been
    		// closed before or after the given reference date, so it is handled as CURRENT.
    		Date theDate = aRiskItem.getCalculationDate();
    		if (theDate == null) {
    			return CURRENT;
    		}
    		
    		// The comparison is strict: with a reference date of the 10th, a calculation date of
    		// the 12th gives PAST, while the 8th or the 10th itself gives IGNORE.
    		return theDate.after(aRefDate) ? PAST : IGNORE;
    	}
    	
    	return IGNORE; // invalid state
    }
    
    /**
	 * @param aStorage
	 * @param aVector
	 * @return the value as number
	 */
	private static Number getValue(DimensionalStorage aStorage, RiskIndicatorKeyValue aVector) {
		// A missing or non-numeric entry becomes 0.0. The result is also stored on the key via
		// setValue, so the key carries the last value read.
		Object theNumber = aStorage.getValueAt(aVector.asVector());
		double theValue = 0.0;
		
		if (theNumber instanceof Double) {
			theValue = ((Double) theNumber).doubleValue();
		}
		else if (theNumber instanceof Number) {
    		theValue = ((Number) theNumber).doubleValue();
		}
    	aVector.setValue(theValue);
		return theValue;
	}
    

}
