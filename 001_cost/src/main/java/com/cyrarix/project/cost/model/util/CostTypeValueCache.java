package com.cyrarix.project.cost.model.util;

import com.cyrarix.basic.col.Filter;
import com.cyrarix.basic.module.BasicRuntimeModule;
import com.cyrarix.basic.module.ManagedClass;
import com.cyrarix.basic.module.ModuleException;
import com.cyrarix.dob.MetaObject;
import com.cyrarix.dob.identifier.ObjectKey;
import com.cyrarix.element.core.TraversalFactory;
import com.cyrarix.element.core.util.OneHitVisitor;
import com.cyrarix.knowledge.service.KBUtils;
import com.cyrarix.knowledge.service.KnowledgeBase;
import com.cyrarix.knowledge.service.PersistencyLayer;
import com.cyrarix.knowledge.service.UpdateEvent;
import com.cyrarix.knowledge.service.UpdateListener;
import com.cyrarix.knowledge.wrap.Wrapper;
import com.cyrarix.knowledge.wrap.WrapperHistoryUtils;
import com.cyrarix.knowledge.wrap.currency.Amount;
import com.cyrarix.knowledge.wrap.unit.Unit;
import com.cyrarix.perf.db.DBStorageRegistry;
import com.cyrarix.perf.db.StorageTuple;
import com.cyrarix.project.cost.model.CostStructureFactory;
import com.cyrarix.project.cost.model.CostType;
import com.cyrarix.project.cost.model.CostTypeAll;
import com.cyrarix.project.cost.model.CostTypeNumeric;
import com.cyrarix.project.cost.model.CostUnitInternal;
import com.cyrarix.project.stem.project.AbstractProjectElement;
import com.cyrarix.util.Utils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * Cache for the cost type values.
 */
public class CostTypeValueCache extends ManagedClass implements UpdateListener {

	/** Lock object used for synchronisation. */
	private Object lock = new Object();

	/** Storage to get persistent values, if not in cache. */
	protected CostTypeStorage storage;

	/** Map for the cached values. */
	protected Map<ObjectKey, Map<ObjectKey, Map<ObjectKey, Map<Date, Double>>>> cache;

	/** The summable and calculated cost types whose value is being computed by the type itself. */
	private Set<CostType> computing = new HashSet<>();
	
	/** Local reference to the default CostType. */
	private CostType defaultType;
	
	/** Local reference to the Development CostType. */
	private CostType developmentType;
	
	/** Local reference to the Prototype CostType. */
	private CostType prototypeType;

	/** Module providing the only instance of {@link CostTypeValueCache}. */
	public static final class Module extends BasicRuntimeModule<CostTypeValueCache> {

		/* No direct instantiation, use INSTANCE instead. */
		private Module() {
			super();
		}

		/**
		 * Singleton instance.
		 */
		public static final Module INSTANCE = new Module();

        private static final Collection<? extends Class<? extends BasicRuntimeModule<?>>>
                    DEPENDENCIES;

        static {
            ArrayList<Class<? extends BasicRuntimeModule<?>>> result =
                new ArrayList<Class<? extends BasicRuntimeModule<?>>> ();
            // The knowledge base must be up before this cache starts, because the constructor
            // registers itself as an update listener on it; the storage registry, because the
            // constructor takes the storage from it.
            result.add(PersistencyLayer.Module.class);
            result.add(DBStorageRegistry.Module.class);
            DEPENDENCIES = result;
        }

        /**
         * @see com.cyrarix.basic.module.RuntimeModule#getDependencies()
         */
        @Override
        public Collection<? extends Class<? extends BasicRuntimeModule<?>>> getDependencies() {
            return DEPENDENCIES;
        }

		/**
		 * @see com.cyrarix.basic.module.BasicRuntimeModule#getImplementation()
		 */
		@Override
		public Class<CostTypeValueCache> getImplementation() {
			return CostTypeValueCache.class;
		}

		/**
		 * @see com.cyrarix.basic.module.BasicRuntimeModule#newImplementationInstance()
		 */
		@Override
		protected CostTypeValueCache newImplementationInstance() throws ModuleException {
			return new CostTypeValueCache();
		}

	}

	/**
	 * Creates a {@link CostTypeValueCache}.
	 */
	protected CostTypeValueCache() {
		super();
		// Registering as listener lets committed changes evict stale entries; shutDown removes the
		// registration again.
		PersistencyLayer.getKnowledgeBase().addUpdateListener(this);
		this.storage      = CostTypeStorage.getInstance();
		this.cache        = new HashMap<>();
	}

	/**
	 * Method to receive a specific value for the given parameters. the value will first be searched in
	 * the cached memory and if not found searched in the persistent storage.
	 * 
	 * @param aType the type of the value to search for.
	 * @param aElement the element to which the value should be bound.
	 * @param anCostUnitInternal the unit of the searched value or <code>null</code>.
	 * @param aDate the date for which the value is valid.
	 * @param aUnit the unit in which the value should be returned.
	 * @return the value as amount or null, if none is found. 
	 */
    public Amount getValue(CostType aType, AbstractProjectElement aElement,
            CostUnitInternal anCostUnitInternal, Date aDate, Unit aUnit) {
        Double theValue = getValue(aType, aElement, anCostUnitInternal, aDate);
        return theValue != null ? toAmount(theValue, aUnit) : null;
    }

    /**
     * Returns the cached value for the given parameters, loading the values from the storage if
     * not yet cached.
	 */
	public Double getValue(CostType aCostType, Wrapper contextElement, CostUnitInternal aAnUnit,
			Date aDate) {
		// All reads and evictions go through this lock, since the nested HashMaps are filled
		// lazily and are not thread safe.
		synchronized (lock) {
			// A summable or calculated type computes its value from other types, so it is asked for
			// it; while it computes, it gets its own stored value from here.
			if (!(aCostType instanceof CostTypeNumeric) && computing.add(aCostType)) {
				try {
					return aCostType.getValueAsDouble(contextElement, aAnUnit, aDate);
				} finally {
					computing.remove(aCostType);
				}
			}
			// This always yields a map, loading it from storage on first access; a date without a
			// stored value gives null.
			Map<Date, Double> theContextMap = getProjectMap(aCostType, contextElement, aAnUnit);
			Double theValue = theContextMap.get(aDate);
			return theValue;
		}
	}

    /**
     * Stores the given value in the persistent storage.
     * 
     * @see com.cyrarix.project.cost.model.util.CostTypeStorage#setValue(CostType,
     *      Wrapper,CostUnitInternal,Date,Double)
	 */
	public Double storeValue(CostType aCostType, Wrapper contextElement, CostUnitInternal anCostUnit, Date aDate,
			Double aDouble) {
		return storage.setValue(aCostType, contextElement, anCostUnit, aDate, aDouble);
	}

	/**
	 * Getter method for the default {@link CostType}. If no default type was specified, the
	 * method returns <code>null</code>.
	 * 
	 * @return the default <code>CostType</code> or <code>null</code>.
	 */
	public CostType getDefaultCostType() {
		// A null field means "not yet searched", so when no default type exists the tree is
		// traversed again on every call.
		synchronized (lock) {
			if (this.defaultType == null) {
				this.defaultType = findDefaultCostType();
			}
			return this.defaultType;
		}
	}
	
	/**
	 * Getter method for the development {@link CostType}. If no development type was specified,
	 * the method returns <code>null</code>.
	 * 
	 * @return the development <code>CostType</code> or <code>null</code>.
	 */
	public CostType getDevelopmentCostType() {
		synchronized (lock) {
			if (this.developmentType == null) {
				this.developmentType = findDevelopmentCostType();
			}
			return this.developmentType;
		}
	}
	
	/**
	 * Getter method for the prototype {@link CostType}. If no prototype type was specified,
	 * the method returns <code>null</code>.
	 * 
	 * @return the prototype <code>CostType</code> or <code>null</code>.
	 */
	public CostType getPrototypeCostType() {
		synchronized (lock) {
			if (this.prototypeType == null) {
				this.prototypeType = findPrototypeCostType();
			}
			return this.prototypeType;
		}
	}
	
	/**
	 * Method to get the map for the given project and the account type or to create
	 * it if not present.
	 * 
	 * @param aCostType the type of the value to search for.
	 * @param contextElement the element to which the value should be bound.
	 * @param anUnit the unit of the searched value.
	 * @return the Map.
	 */
	protected Map<Date, Double> getProjectMap(CostType aCostType, Wrapper contextElement,
			CostUnitInternal anUnit) {
		// The cache is nested as cost type, then context element, then cost unit, then date; each
		// level is created on demand.
		Map<ObjectKey, Map<ObjectKey, Map<Date, Double>>> theCostMap = getCostMap(aCostType);
		Map<ObjectKey, Map<Date, Double>> theProjectMap = getProjectMap(contextElement, theCostMap);
		return getCostUnitInternalMap(theProjectMap, aCostType, contextElement, anUnit);
	}

	/**
	 * Method to get the map for the given account type or to create
	 * it if not present.
	 * 
	 * @param aType the type of the value to search for.
	 * @return the Map.
	 */
	protected Map<ObjectKey, Map<ObjectKey, Map<Date, Double>>> getCostMap(CostType aType) {
		ObjectKey theKey = this.getObjectKey(aType);
		Map<ObjectKey, Map<ObjectKey, Map<Date, Double>>> theMap = cache.get(theKey);
		if (theMap == null) {
			theMap = new HashMap<>();
			cache.put(theKey, theMap);
		}
		return theMap;
	}

	/**
	 * Method to get the map for the given project or to create
	 * it if not present.
	 * 
	 * @param contextElement the element to which the value should be bound.
	 * @param aParentMap the map of the types in which to search.
	 * @return the Map.
	 */
	protected Map<ObjectKey, Map<Date, Double>> getProjectMap(
		Wrapper contextElement, Map<ObjectKey, Map<ObjectKey, Map<Date, Double>>> aParentMap) {
		
		ObjectKey theKey = this.getObjectKey(contextElement);
		Map<ObjectKey, Map<Date, Double>> theProjectMap = aParentMap.get(theKey);
		if (theProjectMap == null) {
			theProjectMap = new HashMap<>();
			aParentMap.put(theKey, theProjectMap);
		}
		return theProjectMap;
	}

	/**
	 * Method to get the map for the given unit or to create
	 * it if not present.
	 * 
	 * @param aProjectMap the map of the projects in which to search.
	 * @param aCostType the type of the value to search for.
	 * @param contextElement the element to which the value should be bound.
	 * @param anUnit the unit of the searched value.
	 * @return the Map.
	 */
	protected Map<Date, Double> getCostUnitInternalMap(
		Map<ObjectKey, Map<Date, Double>> aProjectMap,
		CostType aCostType, 
		Wrapper contextElement,
		CostUnitInternal anUnit) {

		// A null unit is passed on to the key lookup unchanged, so the caller decides whether null
		// units are allowed.
		ObjectKey theKey = this.getObjectKey(anUnit);
		Map<Date, Double> theMap = aProjectMap.get(theKey);
		if (theMap == null) {
			theMap = createValueMap(aCostType, contextElement, anUnit);
			aProjectMap.put(theKey, theMap);
		}
		return theMap;
	}

	/**
	 * Method to load all costs that belong to the same cost type, project and unit from
	 * the storage.
	 * 
	 * @param aCostType the type of the value to search for.
	 * @param contextElement the element to which the value should be bound.
	 * @param anUnit the unit of the searched value.
	 * @return the Map.
	 */
	@SuppressWarnings({ "rawtypes", "unchecked"})
	protected Map<Date, Double> createValueMap(
		CostType aCostType, 
		Wrapper contextElement,
		CostUnitInternal anUnit) {

		Map<Date, Double> theResult = new HashMap<>();
		CostTypeKey theKey = new CostTypeKey();
		theKey.setElement(contextElement);
		theKey.setCostUnit(anUnit);
		theKey.setCostType(aCostType);
		// Historic elements are loaded for their own revision, so cached values match the version
		// of the element asked for.
		if (! WrapperHistoryUtils.isCurrent(contextElement)) {
			theKey.setRevision(WrapperHistoryUtils.getRevision(contextElement));
		}
		Collection theTuples = this.storage.getTuplesFor(theKey);
		Iterator theTuplesIt = theTuples.iterator();
		while (theTuplesIt.hasNext()) {
			StorageTuple theTuple = (StorageTuple) theTuplesIt.next();
			// Tuples of any other kind are skipped; when a date occurs twice, the later tuple
			// wins.
			if (theTuple instanceof CostTypeKey) {
				CostTypeKey   theResultKey   = (CostTypeKey  )theTuple;
				CostTypeValuesTuple theValue = (CostTypeValuesTuple) theResultKey.getStorageValue();
				theResult.put(theResultKey.getDate(), theValue.getDouble());
			}
		}
		return theResult;
	}
	

	/**
	 * Method to find the default CostType in the CostStructure tree. If none is specified,
	 * the method returns <code>null</code>.
	 * 
	 * @return the default CostType or <code>null</code>.
	 */
	protected CostType findDefaultCostType() {
		OneHitVisitor theVisitor = new OneHitVisitor(new Filter<CostTypeAll>() {

			@Override
			public boolean accept(CostTypeAll anObject) {
				if (anObject instanceof CostType) {
					return Utils.isTrue(((CostType)anObject).getDefault());
				} 
				return false;
			}
		});
		
        // The visitor stops at the first match, so with several flagged types the one found first
        // in traversal order is used.
        TraversalFactory.traverse(
        	CostStructureFactory.getInstance().getRootCostStructure(), theVisitor, 0);
        
        return (CostType)theVisitor.getHit();
	}
	
	/**
	 * Method to find the development CostType in the CostStructure tree. If none is specified,
	 * the method returns <code>null</code>.
	 * 
	 * @return the development CostType or <code>null</code>.
	 */
	protected CostType findDevelopmentCostType() {
		OneHitVisitor theVisitor = new OneHitVisitor(new Filter<CostTypeAll>() {

			@Override
			public boolean accept(CostTypeAll anObject) {
				if (anObject instanceof CostType) {
					return Utils.isTrue(((CostType)anObject).getDevelopment());
				}
				return false;
			}
		});
		
        TraversalFactory.traverse(
        	CostStructureFactory.getInstance().getRootCostStructure(), theVisitor, 0);
        
        return (CostType)theVisitor.getHit();
	}
	
	/**
	 * Method to find the prototype CostType in the CostStructure tree. If none is specified,
	 * the method returns <code>null</code>.
	 * 
	 * @return the prototype CostType or <code>null</code>.
	 */
	protected CostType findPrototypeCostType() {
		OneHitVisitor theVisitor = new OneHitVisitor(new Filter<CostTypeAll>() {

			@Override
			public boolean accept(CostTypeAll anObject) {
				if (anObject instanceof CostType) {
					return Utils.isTrue(((CostType)anObject).getPrototype());
				} 
				return false;
			}
		});
		
        TraversalFactory.traverse(
        	CostStructureFactory.getInstance().getRootCostStructure(), theVisitor, 0);
        
        return (CostType)theVisitor.getHit();
	}
	
	/**
	 * Method to get the unique <code>ObjectKey</code> of the given Wrapper.
	 * 
	 * @param aWrapper the Wrapper for which to get the ObjectKey. 
	 * @return the ObjectKey.
	 */
	private ObjectKey getObjectKey(Object aWrapper) {
		// Every argument must be a Wrapper; anything else fails with a ClassCastException.
		return KBUtils.getWrappedObjectKey((Wrapper)aWrapper);
	}
	
	/**
	 * Convert the given value so it is in relation to the given unit.
	 * 
	 * @param aValue the actual value of the measurement in its base unit.
	 * @param aUnit the unit in which this value should be returned
	 * @return the given value in the given unit 
	 */
	public static Amount toAmount(Double aValue, Unit aUnit) {
		// Stored values are in the base unit. Example: 5000 with a conversion factor of 1000 gives
		// an amount of 5.
		if (!aUnit.isBaseUnit()) {
			aValue = aValue / aUnit.getConversionFactor();
		}
		return new Amount(aValue, aUnit);
	}

	/**
	 * Convert the given value so it is in relation to the base unit.
	 * 
	 * @param aValue the actual value of the measurement in its given unit.
	 * @param aUnit the unit in which this value is given
	 * @return the given value in the base unit 
	 */
	public static Double toBaseValue(Double aValue, Unit aUnit) {
		if (!aUnit.isBaseUnit()) {
			// Inverse of toAmount: 5 with a conversion factor of 1000 is stored as 5000.
			aValue = aValue * aUnit.getConversionFactor();
		}
		return aValue;
	}

	/**
	 * @see com.cyrarix.basic.module.ManagedClass#shutDown()
	 */
	@Override
	protected void shutDown() {
		PersistencyLayer.getKnowledgeBase().removeUpdateListener(this);
		this.cache.clear();
		this.defaultType    = null;
		this.developmentType= null;
		this.prototypeType  = null;
		super.shutDown();
	}

	/**
	 * @return the single instance of this class.
	 */
	public static CostTypeValueCache getInstance() {
		return (CostTypeValueCache) Module.INSTANCE.getImplementationInstance();
	}

	/*
	 * @see com.cyrarix.knowledge.service.UpdateListener#notifyUpdate(com.cyrarix.knowledge.service.KnowledgeBase, com.cyrarix.knowledge.service.UpdateEvent)
	 */
	public void notifyUpdate(KnowledgeBase aSender, UpdateEvent anEvent) {
		// Updated and deleted objects are treated alike: both only evict entries, which are
		// reloaded on next access.
		Set<ObjectKey> theKeys = new HashSet<>(anEvent.getUpdatedObjectKeys());
		theKeys.addAll(anEvent.getDeletedObjectKeys());
		this.updateCache(theKeys);
	}

	/**
	 * Removes the cached values affected by the given changed or deleted objects.
	 * 
	 * @param someKeys the keys of the changed or deleted objects.
	 */
	private void updateCache(Set<ObjectKey> someKeys) {
		Set<ObjectKey> theCostTypes = new HashSet<>();
		Set<ObjectKey> theCostUnits = new HashSet<>();
		Set<ObjectKey> theContexts  = new HashSet<>();

		for(ObjectKey theKey : someKeys) {
			MetaObject theType = theKey.getObjectType();
			// Checks are ordered and each key falls into at most one group; both structured
			// elements and org units count as contexts.
			if (theType.isSubtypeOf("CostType")) {
				theCostTypes.add(theKey);
				continue;
			}
			if (theType.isSubtypeOf("CostUnit")) {
				theCostUnits.add(theKey);
				continue;
			}
			if (theType.isSubtypeOf("StructuredElement")) {
				theContexts.add(theKey);
				continue;
			}
			if (theType.isSubtypeOf("OrgUnit")) {
				theContexts.add(theKey);
			}
		}
		// Returning early skips taking the lock for commits that touch no relevant type.
		if (theCostTypes.isEmpty() && theContexts.isEmpty() && theCostUnits.isEmpty()) {
			return;
		}

		synchronized (lock) {
			if (! theCostTypes.isEmpty()) {
				updateCache4CostTypes(theCostTypes);
			}
			if (! theContexts.isEmpty()) {
				updateCache4Contexts (theContexts);
			}
			if (! theCostUnits.isEmpty()) {
				updateCache4CostUnits(theCostUnits);
			}
		}
	}

	/**
	 * Removes the cached values and the cached special cost types of the given cost types.
	 * 
	 * @param someCostTypes the keys of the changed cost types.
	 */
	private void updateCache4CostTypes(Set<ObjectKey> someCostTypes) {
		for (ObjectKey theKey : someCostTypes) {
			cache.remove(theKey);
		}
		
		// A changed cost type may have lost its flag, so the cached special type is reset and
		// searched again on next request.
		if (this.defaultType != null) {
			ObjectKey theKey = getObjectKey(this.defaultType);
			if (someCostTypes.contains(theKey)) {
				this.defaultType = null;
			}
		}
		if (this.developmentType != null) {
			ObjectKey theKey = getObjectKey(this.developmentType);
			if (someCostTypes.contains(theKey)) {
				this.developmentType = null;
			}
		}
		if (this.prototypeType != null) {
			ObjectKey theKey = getObjectKey(this.prototypeType);
			if (someCostTypes.contains(theKey)) {
				this.prototypeType = null;
			}
		}
	}

	/**
	 * Removes the cached values of the given context elements.
	 * 
	 * @param someContexts the keys of the changed context elements.
	 */
	private void updateCache4Contexts(Set<ObjectKey> someContexts) {
		
		// Contexts sit on the second level, so they must be removed under every cost type.
		for (Map.Entry<ObjectKey, Map<ObjectKey, Map<ObjectKey, Map<Date, Double>>>> theEntry 
				: cache.entrySet()) {

			Map<ObjectKey, Map<ObjectKey, Map<Date, Double>>> theMap = theEntry.getValue();
			
			for (ObjectKey theKey : someContexts) {
				theMap.remove(theKey);
			}
		}
	}

	/**
	 * Removes the cached values of the given cost units.
	 * 
	 * @param someCostUnits the keys of the changed cost units.
	 */
	private void updateCache4CostUnits(Set<ObjectKey> someCostUnits) {

		// Cost units sit on the third level, so every cost type and context map is walked.
		for (Map.Entry<ObjectKey, Map<ObjectKey, Map<ObjectKey, Map<Date, Double>>>> theEntry 
				: cache.entrySet()) {

			Map<ObjectKey, Map<ObjectKey, Map<Date, Double>>> theMap = theEntry.getValue();

			for (Map.Entry<ObjectKey, Map<ObjectKey, Map<Date, Double>>> theSubEntry : theMap.entrySet()) {
			
				Map<ObjectKey, Map<Date, Double>> theSubMap = theSubEntry.getValue();
				
				for (ObjectKey theKey : someCostUnits) {
					theSubMap.remove(theKey);
				}
			}
		}
	}

}
