package com.cyrarix.project.cost.model.util;

import com.cyrarix.basic.DateUtil;
import com.cyrarix.knowledge.wrap.Wrapper;
import com.cyrarix.perf.db.AbstractStorageEntry;
import com.cyrarix.perf.db.StorageTuple;
import com.cyrarix.project.cost.model.CostType;
import com.cyrarix.project.cost.model.CostUnitInternal;
import com.cyrarix.project.pos.orgUnit.POSOrgUnit;

import java.util.Date;

/**
 * The class CostTypeKey is a key for dimensional tuple maps that contains the four components
 * <b>context element</b>, <b>CostUnit</b>, <b>CostType</b> and <b>year</b>.
 */
public class CostTypeKey extends AbstractStorageEntry {
    /**
     * Cached date; it is set by setDate and cleared by setYear, so the getter then derives it again
     * from the stored year.
     */
    private Date date;

    @Override
    public String[] getTypes(int aPos) {
        return CostTypeStorage.BASE_KO_TYPES[aPos];
    }

    @Override
    public int size() {
        return CostTypeStorage.getInstance().getNumDimensions();
    }

    @Override
    protected StorageTuple createValue() {
        return new CostTypeValuesTuple();
    }

    /** Returns the date (year) for analytics. */
    public Date getDate() {
        if (this.date == null) {
            // Parses the stored year string and moves the date to year end, so every date in one
            // year maps to the same value.
            Date theDate = DateUtil.createYear((String) getObject(CostTypeStorage.COLUMN_DATE_IDX));
            this.date = DateUtil.adjustDateToYearEnd(theDate);
        }
        return this.date;
    }

    /** Returns the OrgUnit for analytics. */
    public POSOrgUnit getOrgUnit() {
        return (POSOrgUnit) getObject(CostTypeStorage.COLUMN_ORG_ID_IDX);
    }

    
    /** Returns the CostType for analytics. */
    public CostType getCostType() {
        return (CostType) getObject(CostTypeStorage.COLUMN_COST_TYPE_IDX);
    }
    
    /**
     * Set the context element.
     * @param contextElement
     *      The element the CostTypeValue belongs to.
     */
    public void setElement(Wrapper contextElement) {
        setObject(CostTypeStorage.COLUMN_PSP_ID_IDX, contextElement);
    }
    
    /**
     * Set the CostUnit to that the values belongs to.
     * @param anUnit CostUnit the value belongs to.
     */
    public void setCostUnit(CostUnitInternal anUnit) {
        // The CostUnit is stored in the column that getOrgUnit reads, so getOrgUnit casts a
        // CostUnit to POSOrgUnit.
        setObject(CostTypeStorage.COLUMN_ORG_ID_IDX, anUnit);
    }

    /**
     * Set the type of the cost value.
     * @param aType CostType that is used for the value.
     */
    public void setCostType(CostType aType) {
        setObject(CostTypeStorage.COLUMN_COST_TYPE_IDX, aType);
    }

    /**
     * Set the date for that the value should be stored (the actual property value).
     * @param aDate Date for that the value should be stored. Only the year is used for analytic.
     */
    public void setDate(Date aDate) {
        // convert the date to a string representation for the year to store 
        this.date = aDate;
        // Only the year string is stored; a null date leaves the dimension open, which getValue
        // over all dates uses.
        setObject(CostTypeStorage.COLUMN_DATE_IDX, aDate == null ? null : DateUtil.getYearAsStringFor(aDate));
    }
    
    /**
     * Set the year to store the value.
     */
    public void setYear(String aYear) {
    	this.date = null;
    	setObject(CostTypeStorage.COLUMN_DATE_IDX, aYear);
    }

}
