/*
 * Collects, for one AssignedGoal key, the numeric past, current, goal and forecast values and the
 * status report value items, each split into negative and positive lists, and hands them out
 * through the RiskItemClusterMap getters. Subclasses fill it through the protected methods: set
 * methods replace a value, add methods sum into one, and the item methods append to one of six
 * lists created in the constructor. Every accessor passes its key through checkKey, so although
 * the interface takes a key on each call, the one stored key is the only valid one. Each numeric
 * update refreshes the isAllZero flag, which can only go from true to false. Rating, comment and
 * hand queries throw because this cluster does not support them.
 */
package com.cyrarix.project.pos.reporting.model.cluster;

import com.cyrarix.basic.StringServices;
import com.cyrarix.knowledge.service.Revision;
import com.cyrarix.knowledge.wrap.list.FastListElement;
import com.cyrarix.project.stem.statusReport.StatusReport;
import com.cyrarix.project.stem.statusReport.StatusReportValue;
import com.cyrarix.risk.base.statusreport.AssignedGoal;

import java.util.ArrayList;
import java.util.Collection;

/**
 * {@link NodeCluster} holds risk item values that belong to one element (the <i>root</i>). Thus,
 * all values come from risk items bound at the row that relates to the <i>root</i> element.
 * <p>
 * All values are added via the methods of this {@link NodeCluster}, the value belongs to the given
 * <i>root</i>. The same applies for the status report value items.
 * 
 */
public class NodeCluster implements RiskItemClusterMap {

	/**
	 * The mapping key (holder-goal-pair).
	 */
    private final AssignedGoal key;
    
    /**
     * The status report.
     */
    private final StatusReport report;

    /**
	 * Values belonging to past, current and forecast status report value items of the
	 * <i>root</i> element.
	 */
    protected double pastValue, pastNegativeValue, pastPositiveValue;

    /**
     * As with the past values, the plain current value is replaced by setCurrValue, while its
     * negative and positive parts are running sums built by the add methods.
     */
    private double currValue, currNegativeValue, currPositiveValue;

    /**
     * goalValue and foreValue are overwritten by their setters; the forecast negative and positive
     * parts accumulate.
     */
    private double goalValue, foreValue, foreNegativeValue, forePositiveValue;
    
    /**
     * Flag to check if {@link NodeCluster} is filled with values or not. 
     */
    private boolean isAllZero;

	/**
	 * All status report value items belonging to the <i>root</i> element, separated by their past,
	 * current and forecast rating.
	 */
    protected Collection<StatusReportValue> pastNegativeItems, pastPositiveItems, currNegativeItems,
            currPositiveItems, foreNegativeItems, forePositiveItems;
    
    /**
     * Create a new {@link NodeCluster} for the given (non-<code>null</code>) key.
     * 
     * @param aKey
     *        The key that can be used to query values for the <i>root</i> element and additionally
     *        specifies it.
     * @param aReport
     *        A status report.
     */
    public NodeCluster(AssignedGoal aKey, StatusReport aReport) {
        // The key is rejected here because checkKey calls equals on the stored key, so a null key
        // would break every later keyed call.
        if (aKey == null) {
            throw new IllegalArgumentException("Given key is null");
        }
        // Starts true; updateAllZeroFlag only combines it with &=, so nothing in this class sets
        // it back to true.
        this.isAllZero = true;
        this.key = aKey;
        this.report = aReport;
        // Each list comes from the overridable newCollection, so a subclass can choose the
        // collection type; since this runs in the constructor, an override executes before the
        // subclass's own fields are initialised.
        this.pastNegativeItems = this.newCollection();
        this.pastPositiveItems = this.newCollection();
        this.currNegativeItems = this.newCollection();
        this.currPositiveItems = this.newCollection();
        this.foreNegativeItems = this.newCollection();
        this.forePositiveItems = this.newCollection();
    }
    
    @Override
	public String toString() {
    	// The values are boxed into a Double array so StringServices can render them in this fixed
    	// order.
    	Double[] theArray = new Double[] {this.pastValue, this.pastNegativeValue, this.pastPositiveValue, 
    			this.currValue, this.currNegativeValue, this.currPositiveValue, 
    			this.goalValue, this.foreNegativeValue, this.forePositiveValue};
        return this.getClass().getSimpleName() + " [key: " + this.key + ", values: (" + StringServices.toString(theArray) + ")]";
    }
    
    @Override
	public Collection<StatusReportValue> getCurrentNegativeItems(AssignedGoal aKey) {
        // The internal list itself is returned, not a copy, so caller changes and later add item
        // calls show through it.
        this.checkKey(aKey);
        return this.currNegativeItems;
    }
    
    @Override
	public Number getCurrentNegativeValue(AssignedGoal aKey) {
        this.checkKey(aKey);
        // A new Double is boxed on each call; if this value was never updated, the result is 0.0.
        return Double.valueOf(this.currNegativeValue);
    }

    @Override
	public Collection<StatusReportValue> getCurrentPositiveItems(AssignedGoal aKey) {
        this.checkKey(aKey);
        return this.currPositiveItems;
    }

    @Override
	public Number getCurrentPositiveValue(AssignedGoal aKey) {
        this.checkKey(aKey);
        return Double.valueOf(this.currPositiveValue);
    }

    @Override
	public Number getCurrentValue(AssignedGoal aKey) {
        this.checkKey(aKey);
        return Double.valueOf(this.currValue);
    }

    @Override
	public Collection<StatusReportValue> getForecastNegativeItems(AssignedGoal aKey) {
        this.checkKey(aKey);
        return this.foreNegativeItems;
    }

    @Override
	public Number getForecastNegativeValue(AssignedGoal aKey) {
        this.checkKey(aKey);
        return Double.valueOf(this.foreNegativeValue);
    }

    @Override
	public Collection<StatusReportValue> getForecastPositiveItems(AssignedGoal aKey) {
        this.checkKey(aKey);
        return this.forePositiveItems;
    }

    @Override
	public Number getForecastPositiveValue(AssignedGoal aKey) {
        this.checkKey(aKey);
        return Double.valueOf(this.forePositiveValue);
    }

    @Override
	public Number getGoalValue(AssignedGoal aKey) {
        this.checkKey(aKey);
        return Double.valueOf(this.goalValue);
    }
    
    @Override
	public Collection<StatusReportValue> getPastNegativeItems(AssignedGoal aKey) {
        this.checkKey(aKey);
        return this.pastNegativeItems;
    }
    
    @Override
	public Number getPastNegativeValue(AssignedGoal aKey) {
        this.checkKey(aKey);
        return Double.valueOf(this.pastNegativeValue);
    }
  
    @Override
	public Collection<StatusReportValue> getPastPositiveItems(AssignedGoal aKey) {
        this.checkKey(aKey);
        return this.pastPositiveItems;
    }

    @Override
	public Number getPastPositiveValue(AssignedGoal aKey) {
        this.checkKey(aKey);
        return Double.valueOf(this.pastPositiveValue);
    }
    
    @Override
	public Number getPastValue(AssignedGoal aKey) {
        this.checkKey(aKey);
        return Double.valueOf(this.pastValue);
    }

	@Override
	public Number getForecastValue(AssignedGoal aKey) {
		this.checkKey(aKey);
		return Double.valueOf(this.foreValue);
	}
    
    @Override
    public Boolean isAllZero(AssignedGoal aKey) {
        this.checkKey(aKey);
        // Stays true until an update finds a nonzero value among the checked fields.
        return this.isAllZero;
    }
    
	/**
	 * An aggregated cluster has no single rating, comment or hand, so these queries always throw
	 * UnsupportedOperationException.
	 */
	public String getComment(AssignedGoal aKey) {
        throw new UnsupportedOperationException("Not possible in NodeCluster");
    }

	public FastListElement getCurrentRating(AssignedGoal aKey) {
        throw new UnsupportedOperationException("Not possible in NodeCluster");
    }

	public FastListElement getForecastRating(AssignedGoal aKey) {
        throw new UnsupportedOperationException("Not possible in NodeCluster");
    }

	public FastListElement getPastRating(AssignedGoal aKey) {
        throw new UnsupportedOperationException("Not possible in NodeCluster");
    }
    
	public String getGoalComment(AssignedGoal aKey) {
		throw new UnsupportedOperationException("Not possible in NodeCluster");
	}

	public boolean getHand(AssignedGoal aKey) {
		throw new UnsupportedOperationException("Not possible in NodeCluster");
	}

	public Revision getRevision() {
        // Always reports the current revision, whatever report the cluster was built for.
        return Revision.CURRENT;
    }

    /**
	 * Creates a new {@link Collection} where the status report value items are stored.
	 */
    protected Collection<StatusReportValue> newCollection() {
        // An ArrayList keeps insertion order and accepts the same item more than once.
        return new ArrayList<>();
    }

	/**
	 * Status Report belonging to this NodeCluster.
	 */
	protected StatusReport getReport() {
		return this.report;
	}
	
    /**
     * Set methods overwrite: setPastValue(k, 3) then setPastValue(k, 5) leaves 5, whereas
     * addPastNegativeValue(k, 3) then addPastNegativeValue(k, 5) leaves 8.
     */
    protected void setPastValue(AssignedGoal aKey, double aPastValue) {
        this.checkKey(aKey);
        this.pastValue = aPastValue;
        this.updateAllZeroFlag();
    }

    protected void addPastNegativeValue(AssignedGoal aKey, double aPastNegativeValue) {
        this.checkKey(aKey);
        this.pastNegativeValue += aPastNegativeValue;
        this.updateAllZeroFlag();
    }

    protected void addPastPositiveValue(AssignedGoal aKey, double aPastPositiveValue) {
        this.checkKey(aKey);
        this.pastPositiveValue += aPastPositiveValue;
        this.updateAllZeroFlag();
    }

    protected void setCurrValue(AssignedGoal aKey, double aCurrValue) {
        this.checkKey(aKey);
        this.currValue = aCurrValue;
        this.updateAllZeroFlag();
    }

    protected void addCurrNegativeValue(AssignedGoal aKey, double aCurrNegativeValue) {
        this.checkKey(aKey);
        this.currNegativeValue += aCurrNegativeValue;
        this.updateAllZeroFlag();
    }

    protected void addCurrPositiveValue(AssignedGoal aKey, double aCurrPositiveValue) {
        this.checkKey(aKey);
        this.currPositiveValue += aCurrPositiveValue;
        this.updateAllZeroFlag();
    }

    protected void setGoalValue(AssignedGoal aKey, double aGoalValue) {
        this.checkKey(aKey);
        this.goalValue = aGoalValue;
        this.updateAllZeroFlag();
    }

    protected void setForeValue(AssignedGoal aKey, double aForeValue) {
        this.checkKey(aKey);
        this.foreValue = aForeValue;
        this.updateAllZeroFlag();
    }
    
    protected void addForeNegativeValue(AssignedGoal aKey, double aForeNegativeValue) {
        this.checkKey(aKey);
        this.foreNegativeValue += aForeNegativeValue;
        this.updateAllZeroFlag();
    }

    protected void addForePositiveValue(AssignedGoal aKey, double aForePositiveValue) {
        this.checkKey(aKey);
        this.forePositiveValue += aForePositiveValue;
        this.updateAllZeroFlag();
    }
    
    /**
     * Items are appended with no null or duplicate check and do not touch isAllZero, so a cluster
     * holding items but only zero values still reports all zero.
     */
    protected void addPastNegativeItem(AssignedGoal aKey, StatusReportValue anItem) {
        this.checkKey(aKey);
        this.pastNegativeItems.add(anItem);
    }

    protected void addPastPositiveItem(AssignedGoal aKey, StatusReportValue anItem) {
        this.checkKey(aKey);
        this.pastPositiveItems.add(anItem);
    }

    protected void addCurrNegativeItem(AssignedGoal aKey, StatusReportValue anItem) {
        this.checkKey(aKey);
        this.currNegativeItems.add(anItem);
    }

    protected void addCurrPositiveItem(AssignedGoal aKey, StatusReportValue anItem) {
        this.checkKey(aKey);
        this.currPositiveItems.add(anItem);
    }

    protected void addForeNegativeItem(AssignedGoal aKey, StatusReportValue anItem) {
        this.checkKey(aKey);
        this.foreNegativeItems.add(anItem);
    }
    
    protected void addForePositiveItem(AssignedGoal aKey, StatusReportValue anItem) {
        this.checkKey(aKey);
        this.forePositiveItems.add(anItem);
    }   
    	
    /**
     * Asserts that the given key is not <code>null</code> and equals to the
     * key of this {@link NodeCluster}.
     * 
     * @param aKey The key to check.
     */
    protected void checkKey(AssignedGoal aKey) {
        // This check runs only when JVM assertions are enabled; otherwise any key, even null, is
        // accepted and this cluster's data is returned.
        assert this.key.equals(aKey): "Given key doesn't match inner key (inner: " + this.key + ", given: " + aKey + ")!";
    }
    
    /**
     * Updates the {@link #isAllZero} flag.
     */
    protected void updateAllZeroFlag() {
        // The &= makes the flag sticky: once a call sees any of these fields nonzero, the flag
        // stays false even if later additions bring the sums back to zero. NaN never equals 0, so
        // a NaN value also clears it.
        this.isAllZero &= (this.goalValue == 0 
                && this.pastValue == 0 
                && this.currValue == 0 
                && this.pastNegativeValue == 0
                && this.pastPositiveValue == 0
                && this.currNegativeValue == 0
                && this.currPositiveValue == 0
                && this.foreNegativeValue == 0
                && this.forePositiveValue == 0
                && this.foreValue == 0);
    }
}
