package com.cyrarix.project.cost.model.util;

import com.cyrarix.basic.Logger;
import com.cyrarix.basic.TLID;
import com.cyrarix.basic.config.InstantiationContext;
import com.cyrarix.knowledge.wrap.Wrapper;
import com.cyrarix.perf.DimensionalException;
import com.cyrarix.perf.db.DBNumericStorage;
import com.cyrarix.perf.db.DBStorage;
import com.cyrarix.perf.db.DBStorageRegistry;
import com.cyrarix.perf.db.StorageTuple;
import com.cyrarix.project.cost.model.CostType;
import com.cyrarix.project.cost.model.CostUnitInternal;

import java.sql.SQLException;
import java.util.Date;

/**
 * Storage for (aggregated) CostTypeValues.
 * 
 */
public class CostTypeStorage extends DBNumericStorage {

    /**
     * The table to that this storage belongs to. 
     */
    public static final String TABLE_NAME = "COST_TYPE_STORAGE";

    /**
     * Name of the storage, used for looking it up in the storage registry. 
     */
    public static final String STORAGE_NAME = "costTypeStorage"; 

    /**
     * The index of the context element column.
     */
    public static final int COLUMN_PSP_ID_IDX = 0;

    /**
     * The index of the CostUnit element column.
     */
    public static final int COLUMN_ORG_ID_IDX = 1;

    /**
     * The index of the CostType element column.
     */
    public static final int COLUMN_COST_TYPE_IDX = 2;

    /**
     * The index of the date element column.
     */
    public static final int COLUMN_DATE_IDX = 3;

    /** Types of BaseKO. */
    public static final String[][] BASE_KO_TYPES = new String[][] {
    	{ "StructuredElement", "OrgUnit" }, 
    	{ "CostUnit" }, 
    	{ "CostType" }, 
    	null
    };

	/**
     * Constructor for Configuration support.
     * @param aContext Context for instantiation.
     * @param aConfig Configuration for this storage.
     * @throws SQLException
     *             if the DB table could not be created.
     */
    public CostTypeStorage(InstantiationContext aContext, DBStorage.Config aConfig) throws SQLException {
    	// Per the constructor contract, an SQLException means the table could not be created.
    	super(aContext, aConfig);
	}

    @Override
	protected StorageTuple createKeyValueTuple(TLID anIdentifier) {
        // Each key tuple is a CostTypeKey, which creates its own CostTypeValuesTuple as value.
        return new CostTypeKey();
    }

    /**
     * Access the values of this storage summed up over all dates.
     * 
     * @param anElement The context element where the costUnit is used.
     * @param anUnit The CostUnit for the CostTypeValue.
     * @param aType The CostType to access.
     * @return Returns the summed up double value over all dates. Never null
     */
    public Double getValue(Wrapper anElement, CostUnitInternal anUnit, CostType aType) {
        // The null date leaves the year dimension open, so the lookup matches all years of this
        // element, cost unit and type.
        CostTypeKey theKey = getDimensionalKey(anElement, anUnit, aType, null);
        Double theResult = Double.valueOf(0);
        for (StorageTuple theTuple : getTuplesFor(theKey)) {
            // Tuples of other kinds are ignored; null values add nothing, so no match gives 0,
            // never null.
            if (theTuple instanceof CostTypeKey) {
                CostTypeValuesTuple theValue = (CostTypeValuesTuple) ((CostTypeKey) theTuple).getStorageValue();
                Double theDouble = theValue.getDouble();
                if (theDouble != null) {
                    theResult += theDouble;
                }
            }

        }
        return theResult;
    }

    /**
     * Returns if there is a value for the various dimensions.
     */
    public boolean hasValue(Wrapper anElement, CostUnitInternal anUnit, CostType aType, Date aDate) {
        CostTypeKey theKey = getDimensionalKey(anElement, anUnit, aType, aDate);
        return hasValuesFor(theKey);
    }

    /**
     * Access a Double value of this storage. The various keys are used to retrieve the object and
     * access its value.
     * 
     * @param anElement The context element where the costUnit is used.
     * @param anUnit The CostUnit for the CostTypeValue.
     * @param aType The CostType to access.
     * @param aDate The date where the value is stored.
     * @return The Double value previously stored with same keys.
     */
    public Double getValue(Wrapper anElement, CostUnitInternal anUnit, CostType aType, Date aDate) {
        return (Double) getValueAt(getDimensionalKey(anElement, anUnit, aType, aDate).asVector());
    }

    /**
     * Set a Double value of this storage. 
     * 
     * @param aType The CostType to access.
     * @param contextElement The context element where the costUnit is used.
     * @param aCostUnit The CostUnit for the CostTypeValue.
     * @param aDate The date where the value should be stored.
     * @param aValue The value to store.
     * @return The double value previously stored, <code>null</code> if storing failed.
     */
    public Double setValue(CostType aType, Wrapper contextElement, CostUnitInternal aCostUnit, Date aDate, Double aValue) {
        CostTypeKey theKey = getDimensionalKey(contextElement, aCostUnit, aType, aDate);
        final Object[] theVector = theKey.asVector();
        // The old value is read before writing so it can be returned to the caller.
        Double theOldValue = (Double) getValueAt(theVector);
        try {
            // A false result from setValueAt is reported as null, just as a DimensionalException
            // is; a previous value that was itself null looks the same to callers.
            if (!setValueAt(theVector, aValue)) {
                return null;
            }
            return theOldValue;
        } catch (DimensionalException doNotHappen) {
            Logger.error("Failed to store value to " + theKey, doNotHappen, this);
            return null;
        }
    }

    /**
     * Method to create a key for the storage.
     * 
     * @param contextElement The context element where the costUnit is used.
     * @param aCostUnit The CostUnit for the CostTypeValue.
     * @param aType The CostType to access.
     * @param aDate The date where the value should be stored, may be <code>null</code>.
     * @return The created key.
     */
    public CostTypeKey getDimensionalKey(Wrapper contextElement, CostUnitInternal aCostUnit, CostType aType, Date aDate) {
        CostTypeKey theKey = new CostTypeKey();
        theKey.setElement(contextElement);
        theKey.setCostUnit(aCostUnit);
        theKey.setCostType(aType);
        theKey.setDate(aDate);
        return theKey;
    }

    /**
     * Returns the instance registered in the storage registry.
     * 
     * @return May be <code>null</code> if the storage registry is not active.
     */
    public synchronized static CostTypeStorage getInstance() {
        if (DBStorageRegistry.Module.INSTANCE.isActive()) {
            return (CostTypeStorage) DBStorageRegistry.getInstance().getStorage(STORAGE_NAME);
        }
        return null;
    }
}
