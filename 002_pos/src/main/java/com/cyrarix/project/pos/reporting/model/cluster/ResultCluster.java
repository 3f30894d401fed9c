/*
 * Combines per-key CalculatedNodeClusters into one RiskItemClusterMap: each interface getter looks
 * up the cluster registered for the key and delegates to it, and the item getters flatten nested
 * collections into a fresh list with no duplicates. It also keeps, per key, top-level goal, past,
 * current and forecast numbers in RatingValues records, guarded by a mapping from KPI to start
 * element. Callers fill it through addNodeCluster, addKPIMapping and the set methods, then call
 * close. After that, lookups for unknown keys return empty clusters instead of throwing, and
 * further writes trip assertions.
 */
package com.cyrarix.project.pos.reporting.model.cluster;

import com.cyrarix.basic.Logger;
import com.cyrarix.basic.StringServices;
import com.cyrarix.project.stem.project.AbstractProjectElement;
import com.cyrarix.project.stem.statusReport.StatusReportValue;
import com.cyrarix.risk.base.kpi.AbstractKPIndicator;
import com.cyrarix.risk.base.statusreport.AssignedGoal;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;

/**
 * {@link ResultCluster} holds a map from {@link AssignedGoal assigned goals} to
 * {@link CalculatedNodeCluster calculated node clusters}.
 * <p>
 * All values are added via the methods of this {@link ResultCluster}, via a {@link CalculatedNodeCluster}
 * wrapping the assignment. The value belongs to the top-level element. The same applies for the
 * status report value items.
 * <p>
 * The class implements {@link RiskItemClusterMap}, the method {@link #isAllZero(AssignedGoal)} is specified there. 
 * 
 */
public class ResultCluster implements RiskItemClusterMap {

    /**
     * Holds at most one cluster per key; addNodeCluster rejects a second one rather than replacing
     * the first.
     */
    private final Map<AssignedGoal, CalculatedNodeCluster> map;
    
    /**
     * Maps a key to the top level values in {@link RatingValues}. The key contains the
     * information of the top-level element.
     */
    private final Map<AssignedGoal, RatingValues> topLevelValues;

    /*
     * Maps KPIs to their start elements, used to check the keys given for top level values.
     */
    private final HashMap<AbstractKPIndicator, AbstractProjectElement> elements;

    public ResultCluster() {
        this.map = new HashMap<>();
        this.topLevelValues = new HashMap<>();
        this.elements = new HashMap<>();
    }

    @Override
	public String toString() {
        // Shows the KPIs registered through addKPIMapping and the number of node clusters, not
        // their values.
        return this.getClass().getSimpleName() + " [elements: " + StringServices.toString(this.elements.keySet()) + ", size: " + this.map.size() + "]";
    }
    
    @Override
	public Collection<StatusReportValue> getPastNegativeItems(AssignedGoal aKey) {
        // The flattened set is copied into a new ArrayList, so callers can change the result
        // without affecting the cluster; the HashSet step means the order is not kept.
        return new ArrayList<>(this.expandCollection(this.getCluster(aKey).getPastNegativeItems(aKey)));
    }

    @Override
	public Collection<StatusReportValue> getPastPositiveItems(AssignedGoal aKey) {
        return new ArrayList<>(this.expandCollection(this.getCluster(aKey).getPastPositiveItems(aKey)));
    }

    @Override
	public Collection<StatusReportValue> getCurrentNegativeItems(AssignedGoal aKey) {
        return new ArrayList<>(this.expandCollection(this.getCluster(aKey).getCurrentNegativeItems(aKey)));
    }

    @Override
	public Collection<StatusReportValue> getCurrentPositiveItems(AssignedGoal aKey) {
        return new ArrayList<>(this.expandCollection(this.getCluster(aKey).getCurrentPositiveItems(aKey)));
    }

    @Override
	public Collection<StatusReportValue> getForecastNegativeItems(AssignedGoal aKey) {
        return new ArrayList<>(this.expandCollection(this.getCluster(aKey).getForecastNegativeItems(aKey)));
    }

    @Override
	public Collection<StatusReportValue> getForecastPositiveItems(AssignedGoal aKey) {
        return new ArrayList<>(this.expandCollection(this.getCluster(aKey).getForecastPositiveItems(aKey)));
    }
    
    @Override
	public Number getPastNegativeValue(AssignedGoal aKey) {
        // The numeric getters return the cluster's Number unchanged; nothing from the top-level
        // RatingValues is merged in.
        return this.getCluster(aKey).getPastNegativeValue(aKey);
    }

    @Override
	public Number getPastPositiveValue(AssignedGoal aKey) {
        return this.getCluster(aKey).getPastPositiveValue(aKey);
    }

    @Override
	public Number getCurrentNegativeValue(AssignedGoal aKey) {
        return this.getCluster(aKey).getCurrentNegativeValue(aKey);
    }

    @Override
	public Number getCurrentPositiveValue(AssignedGoal aKey) {
        return this.getCluster(aKey).getCurrentPositiveValue(aKey);
    }

    @Override
	public Number getForecastNegativeValue(AssignedGoal aKey) {
        return this.getCluster(aKey).getForecastNegativeValue(aKey);
    }

    @Override
	public Number getForecastPositiveValue(AssignedGoal aKey) {
        return this.getCluster(aKey).getForecastPositiveValue(aKey);
    }

    @Override
	public Number getPastValue(AssignedGoal aKey) {
        return this.getCluster(aKey).getPastValue(aKey);
    }

    @Override
	public Number getCurrentValue(AssignedGoal aKey) {
        return this.getCluster(aKey).getCurrentValue(aKey);
    }

    @Override
	public Number getForecastValue(AssignedGoal aKey) {
        return this.getCluster(aKey).getForecastValue(aKey);
    }
    
    @Override
	public Number getGoalValue(AssignedGoal aKey) {
        return this.getCluster(aKey).getGoalValue(aKey);
    }
    
    @Override
    public Boolean isAllZero(AssignedGoal anID) {
        // For a key with no cluster after close, a new empty cluster answers this.
        return this.getCluster(anID).isAllZero(anID);
    }

    /**
     * The value of the top-level report is set.
     * 
     * @param aKey Key to check the data.
     * @param aValue Value for the key.
     */
    public void setForecastValue(AssignedGoal aKey, Number aValue) {
    	// Like every writer's closed check, this runs only with JVM assertions enabled; without
    	// them, writes after close go through.
    	assert !this.closed : "Report cluster is already closed, cannot add value for " + aKey;
    	// The value goes into the key's RatingValues record, which is separate from the node
    	// cluster that getForecastValue reads.
    	this.getTopLevelValues(aKey).forecastValue = aValue;
    }

	/**
	 * The value of the top-level goal is set.
	 * 
	 * @param aKey
	 *        Key to check the data.
	 * @param aValue
	 *        Value for the key.
	 */
	public void setGoalValue(AssignedGoal aKey, Number aValue) {
		assert !this.closed : "Report cluster is already closed, cannot add value for " + aKey;
		this.getTopLevelValues(aKey).goalValue = aValue;
	}

    /**
     * The value of the top-level report is set.
     * 
     * @param aKey Key to check the data.
     * @param aPastValue Value for the key.
     */
    public void setPastValue(AssignedGoal aKey, Number aPastValue) {
    	assert !this.closed : "Report cluster is already closed, cannot add value for " + aKey;
        this.getTopLevelValues(aKey).pastValue = aPastValue;
    }
  
    /**
     * The value of the top-level report is set.
     * 
     * @param aKey Key to check the data.
     * @param aCurrValue Value for the key.
     */
    public void setCurrValue(AssignedGoal aKey, Number aCurrValue) {
    	assert !this.closed : "Report cluster is already closed, cannot add value for " + aKey;
        this.getTopLevelValues(aKey).currValue = aCurrValue;
    }
    
    /**
     * Adds the given {@link CalculatedNodeCluster cluster} for the given (non-<code>null</code>) key.
     * 
     * @param aKey A non-<code>null</code> key.
     * @param aCluster A non-<code>null</code> calculated cluster.
     * @throws IllegalArgumentException In case key or cluster is <code>null</code>.
     * @throws IllegalStateException In case there is already a cluster for the given key.
     */
    public void addNodeCluster(AssignedGoal aKey, CalculatedNodeCluster aCluster) {
    	// The checks run in this order: closed assertion, null key, null cluster, duplicate key.
    	// The duplicate case throws IllegalStateException so an existing cluster is never
    	// replaced.
    	assert !this.closed : "Report cluster is already closed, cannot add value for " + aKey;
        if (aKey == null) {
            throw new IllegalArgumentException("Given key is null");
        }
        if (aCluster == null) {
            throw new IllegalArgumentException("Given cluster is null");
        }
        if (this.map.containsKey(aKey)) {
            throw new IllegalStateException("There is already a value for the key " + aKey + "!");
        }
        this.map.put(aKey, aCluster);
    }
    
	/**
	 * 
	 * @return <code>true</code> if there are entries for the given key.
	 */
	public boolean hasEntry(AssignedGoal aKey) {
        // Returns false for a null key instead of throwing as getCluster does, so it can be used
        // to test before lookup.
        return aKey != null && this.map.containsKey(aKey);
    }

    /**
     * The given KPI and element are stored for the quality check.
     * 
     * @param aKPI Item to store.
     * @param aStartElem Item to store.
     */
    public void addKPIMapping(AbstractKPIndicator aKPI, AbstractProjectElement aStartElem) {
    	assert !this.closed : "Report cluster is already closed, cannot add KPI mapping " + aKPI;
        // A second mapping for the same KPI replaces the first. Records already stored under keys
        // of that KPI are not checked again.
        this.elements.put(aKPI, aStartElem);
    }
    
	/**
	 * False until close is called. The writers check it only through assertions, and getCluster
	 * uses it to choose between an empty cluster and an exception.
	 */
	private boolean closed;

	/** After this call, it is not allowed any more to add new values to this cluster. */
    public void close() {
		// The change is one-way; nothing in this class reopens the cluster.
		this.closed = true;
	}
    
    /**
     * Used to collect the top-level goal, current, past and forecast values.
     * 
     */
    public class RatingValues {
        /**
         * Every field starts at 0, so a value that was never set reads as zero. The class is an
         * inner (non-static) class, so each record holds a reference to its ResultCluster.
         */
        private final Double DOUBLE_NULL = 0d;
        public Number goalValue = DOUBLE_NULL;
        public Number currValue = DOUBLE_NULL;
        public Number pastValue = DOUBLE_NULL;
        protected Number forecastValue = DOUBLE_NULL;
    }
    
    /**
     * Creates a single collection for all status report value items, inner collections are resolved.
     * 
     * @param someCollections The collection which may include other collections.
     * @return A Collection containing all items of the inner collections.
     */
    protected Collection<StatusReportValue> expandCollection(Collection<?> someCollections) {
        // A HashSet removes items that are equal and does not keep order. Elements that are
        // neither collections nor StatusReportValues, null included, are dropped: [a, [b, a], "x"]
        // yields {a, b}.
        Collection<StatusReportValue> theResult = new HashSet<>();
        
        Iterator<?> theIt = someCollections.iterator();
        while (theIt.hasNext()) {
            Object theObject = theIt.next();
            if (theObject instanceof Collection) {
                // Nested collections are expanded recursively to any depth.
                theResult.addAll(this.expandCollection((Collection<?>) theObject));
            } else if (theObject instanceof StatusReportValue) {
                theResult.add((StatusReportValue) theObject);
            }
        }
        
        return theResult;
    }

    /**
     * Returns the node cluster for the given key or, if this cluster is closed, an empty
     * cluster if no cluster is contained in the map.
     * 
     * @throws IllegalArgumentException If the given key is
     *         <code>null</code>, or no cluster is found for the key while this
     *         cluster is not closed.
     * @param aKey A non-<code>null</code> key
     * @return The found cluster or an empty cluster, if no cluster data is found. 
     */
    protected CalculatedNodeCluster getCluster(AssignedGoal aKey) {
        if (aKey == null) {
            throw new IllegalArgumentException("Given key is null");
        }
        Object theCluster = this.map.get(aKey);
        // instanceof is also false for null, so a missing entry goes on to the null branch below.
        if (theCluster instanceof CalculatedNodeCluster) {
            return (CalculatedNodeCluster) theCluster;
        }
        else if (theCluster == null) {
        	if (this.closed) {
				if (Logger.isDebugEnabled(this)) {
					Logger.debug("No cluster found, returning empty cluster for key " + aKey + "!", this);
				}
				
				// The empty cluster is created on each call and never put into the map, so two
				// calls give distinct objects and anything written to one is not kept.
				return new CalculatedNodeCluster(aKey);
			}
        	else {
        		// Before close, an unknown key is treated as an error, because the map may still
        		// be filling.
        		throw new IllegalArgumentException("No cluster found for key " + aKey + "!");
        	}
        }
        else {
        	throw new IllegalArgumentException("No cluster found for key " + aKey + " (map contained: " + theCluster + ")!");
        }
    }
    
    /**
     * Returns the top level values for the given key, creating them if needed.
     * 
     * @throws IllegalStateException If the element stored for the KPI of the
     *         key doesn't match the holder of the key.
     * @throws IllegalArgumentException If the given key is
     *         <code>null</code>.
     * @param aKey A non-<code>null</code> key
     * @return The found values.
     */
    protected RatingValues getTopLevelValues(AssignedGoal aKey) {
        if (aKey == null) {
            throw new IllegalArgumentException("Given key is null");
        }
        
        // The check applies only to KPIs registered through addKPIMapping: if the key's KPI maps
        // to element E, a key whose holder is E passes and one whose holder differs throws; an
        // unmapped KPI always passes.
        Object  theElement = this.elements.get(aKey.getKPI());
        if (theElement != null && ! theElement.equals(aKey.getHolder())) {
            throw new IllegalStateException("Given key doesn't match to element " + StringServices.toString(this.elements.keySet()) + " (key is: " + aKey + ")!");
        }
        
        RatingValues theResult = this.topLevelValues.get(aKey);
        // The record is created on the first write for a key and stored, so later setters for the
        // same key fill the same record.
        if (theResult == null) {
            theResult = new RatingValues();
            this.topLevelValues.put(aKey, theResult);
        }
        
        return theResult;
    }
}
