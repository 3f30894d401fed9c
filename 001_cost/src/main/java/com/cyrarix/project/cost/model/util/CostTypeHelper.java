package com.cyrarix.project.cost.model.util;

import com.cyrarix.basic.CollectionUtil;
import com.cyrarix.basic.Configuration;
import com.cyrarix.basic.DateUtil;
import com.cyrarix.basic.StringServices;
import com.cyrarix.element.structured.wrap.StructuredElementWrapperFactory;
import com.cyrarix.knowledge.wrap.currency.Amount;
import com.cyrarix.knowledge.wrap.unit.Unit;
import com.cyrarix.project.cost.model.CostAwareOrgUnit;
import com.cyrarix.project.cost.model.CostType;
import com.cyrarix.project.cost.model.CostUnitInternal;
import com.cyrarix.project.pos.orgUnit.POSOrgUnit;
import com.cyrarix.project.stem.project.AbstractProjectElement;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

/**
 * Helper class to retrieve CostTypeValues & ProjectValues related to a collection of CostUnits.
 */
public class CostTypeHelper {

	private static final String XML_CLASS_NAME = "className";

    /**
     * Created lazily by getInstance(); the check-then-set there is unsynchronized, so concurrent
     * first calls may each build an instance and the last write wins.
     */
    private static CostTypeHelper _sINSTANCE;

	protected CostTypeHelper() {
	}

    /** Value wrapper class with metadata for a specific CostType. */
    public static class CostTypeValue {
        public final CostType costType;
        /**
         * Mutable so the helper can first sum in the base unit and convert back to the CostType
         * unit once all values are collected.
         */
        public Amount value;

        public CostTypeValue(CostType someCostType, Amount aValue) {
            this.costType = someCostType;
            this.value = aValue;
        }
    }

    /** Value wrapper class with metadata for a specific Project. */
    public static class ProjectValue {
        /** Project for which the value is stored. */
        public final AbstractProjectElement element;

        /** Retrieved value, might be <code>null</code> */
        public Amount value;

        public ProjectValue(AbstractProjectElement anElement, Amount aValue) {
            this.element = anElement;
            this.value = aValue;
        }
        @Override
        public boolean equals(Object anObj) {
            // Equality is identity of the project element only, ignoring the amount;
            // getProjectValues relies on this so that indexOf finds the entry to add into.
            return anObj instanceof ProjectValue &&
                (((ProjectValue) anObj).element == element);
        }

        @Override
        public int hashCode() {
            return element.hashCode();
        }

        @Override
        public String toString() {
            return getClass().getSimpleName() + " [project: '" + element.getName() + "', amount: " + value + "]";
        }
    }

    /**
     * Value wrapper class with metadata for a specific OrgUnit.
     */
    public static class OrgUnitValue {
        /** OrgUnit for which the value is stored. */
        public final POSOrgUnit orgUnit;

        /** Retrieved value, might be <code>null</code> */
        public final Amount value;

        public OrgUnitValue(POSOrgUnit anOrgUnit, Amount aValue) {
            this.orgUnit = anOrgUnit;
            this.value = aValue;
        }
    }

    /**
     * Retrieve all CostTypeValues for the given CostType, the given OrgUnits and the range given by
     * <code>aStart</code> and <code>anEnd</code>.
     * 
     * @param aCostType
     *            the CostType for which CostTypeValues should be retrieved
     * @param someOrgUnits
     *            the OrgUnits that are possibly referenced by the CostTypeValues
     * @param aStart
     *            the start date
     * @param anEnd
     *            the end date
     * @return A Map containing the summed CostTypeValues grouped by year dates for the given
     *         OrgUnits and CostType.
     */
    public Map<Date, List<CostTypeValue>> getCostTypeValues(CostType aCostType,
     Collection<POSOrgUnit> someOrgUnits, Date aStart, Date anEnd) {
        // The cast assumes the CostType unit is a Unit; summing happens in the base unit so
        // amounts in related units add up correctly.
        Unit theUnit = (Unit) aCostType.getUnit();
        Unit theBaseUnit;
        if (!theUnit.isBaseUnit()) {
            theBaseUnit = theUnit.getBaseUnit();
        } else {
            theBaseUnit = theUnit;
        }
        Map<Date, List<CostTypeValue>> theResult = new HashMap<>();

        List<CostTypeValue> theResultValues = new ArrayList<>();
        // Yearly steps from aStart while strictly before anEnd; if aStart is not before anEnd the
        // result is empty. From 1 Jan 2020 to 1 Jan 2023 gives three years.
        for (Date theDate = aStart; theDate.before(anEnd); theDate = DateUtil.addYears(theDate, 1)) {
            Amount theSumValue = null;
            for (POSOrgUnit orgUnit : someOrgUnits) {
                // Every OrgUnit passed in must be a CostAwareOrgUnit, otherwise a
                // ClassCastException is raised.
                CostAwareOrgUnit costAwareOrgUnit = (CostAwareOrgUnit) orgUnit;
                for (CostUnitInternal costUnit : costAwareOrgUnit.getCostUnits()) {
                    Amount theValue = aCostType.getValue(orgUnit, costUnit, theDate);
                    if (theValue == null) {
                        continue;
                    }
                    theValue = theValue.convert(theBaseUnit, null);
                    if (theSumValue == null) {
                        theSumValue = theValue;
                    } else {
                        theSumValue = theSumValue.add(theValue);
                    }
                }
            }
            List<CostTypeValue> theList = new ArrayList<>();
            // Years without any value get no map entry at all, instead of an empty list or zero.
            if (theSumValue != null) {
                CostTypeValue costTypeValue = new CostTypeValue(aCostType, theSumValue);
                theResultValues.add(costTypeValue);
                theList.add(costTypeValue);
                theResult.put(theDate, theList);
            }

        }
        // All collected values are converted back in one pass; theResultValues holds the same
        // objects as the map lists, so the map sees the converted amounts.
        if (theUnit != theBaseUnit) {// convert to the real unit == CostType unit
            for (CostTypeValue theValues : theResultValues) {
                theValues.value = theValues.value.convert(theUnit, null);
            }
        }

        return theResult;
    }

    /**
     * {@link #getProjectValues(CostType, Collection, Date, Date)} but starting with
     * the OrgUnits.
     * 
     * @param aCostType
     *            the CostType for which ProjectValues should be retrieved
     * @param someOrgUnits
     *            the OrgUnits that are possibly referenced by the ProjectValues
     * @param aStart
     *            the start date
     * @param anEnd
     *            the end date
     * @return a Map containing ProjectValues grouped by Dates for the given CostType.
     *         Note that in the case that more than one CostUnit holds a value for one
     *         Project and one Date, only the sum of all those values is returned
     *         and not each individual one.
     * @see #getProjectValues(CostType, Collection, Date, Date)
     */
    public Map<Date, List<ProjectValue>> getProjectValues4OrgUnit(CostType aCostType, Collection<POSOrgUnit> someOrgUnits,
             Date aStart, Date anEnd) {
        Collection<CostUnitInternal> theResult = new HashSet<>();
        for (POSOrgUnit theOrgUnit : someOrgUnits) {
            // A missing "costUnits" value is skipped; the HashSet drops cost units shared by
            // several OrgUnits so they are not counted twice.
            Collection theValue = (Collection) theOrgUnit.getValue("costUnits");
            if (theValue != null) {
                Collection<CostUnitInternal> theCostUnits =
                    CollectionUtil.dynamicCastView(CostUnitInternal.class, theValue);
                if (!CollectionUtil.isEmptyOrNull(theCostUnits)) {
                    theResult.addAll(theCostUnits);
                }
            }
        }
        return getProjectValues(aCostType, theResult, aStart, anEnd);
    }

    /**
     * Returns a map containing ProjectValues that are related to the given CostType and
     * CostUnits.
     * 
     * @param aCostType
     *            the CostType for which ProjectValues should be retrieved
     * @param someCostUnits
     *            the CostUnits that are possibly referenced by the ProjectValues
     * @param aStart
     *            the start date
     * @param anEnd
     *            the end date
     * @return a Map containing ProjectValues grouped by Dates for the given CostType.
     *         Note that in the case that more than one CostUnit holds a value for one
     *         Project and one Date, only the sum of all those values is returned
     *         and not each individual one.
     * @see #getProjectValues4OrgUnit(CostType, Collection, Date, Date)
     */
    public Map<Date, List<ProjectValue>> getProjectValues(CostType aCostType, Collection<CostUnitInternal> someCostUnits, Date aStart,
             Date anEnd) {
        Map<Date, List<ProjectValue>> theResult = new HashMap<>();
        // A null CostType or a CostType without unit yields an empty map, not an exception.
        if (aCostType != null) {
            Unit theUnit = (Unit) aCostType.getUnit();
            if (theUnit != null) {
                Unit theBaseUnit;
                if (!theUnit.isBaseUnit()) {
                    theBaseUnit = theUnit.getBaseUnit();
                } else {
                    theBaseUnit = theUnit;
                }

                List<ProjectValue> theResultValues = new ArrayList<>();
                // Projects come from the OrgUnits of the given cost units, and every project is
                // queried against every cost unit and year.
                for (AbstractProjectElement theElement : getProjects(someCostUnits)) {
                    for (CostUnitInternal theCostUnit : someCostUnits) {
                        for (Date theDate = aStart; theDate.before(anEnd); theDate =
                            DateUtil.addYears(theDate, 1)) {
                            Amount theValue = aCostType.getValue(theElement, theCostUnit, theDate);
                            if (theValue == null) {
                                continue;
                            }

                            theValue = theValue.convert(theBaseUnit, null);
                            List<ProjectValue> theList = theResult.get(theDate);
                            boolean found = false;
                            ProjectValue theNewValue = new ProjectValue(theElement, theValue);
                            if (theList == null) {
                                theList = new ArrayList<>();
                                theResult.put(theDate, theList);
                            } else {
                                // Relies on ProjectValue equality by project: a second cost unit
                                // with a value for the same project and year is added into the
                                // existing entry rather than listed again.
                                int thePos = theList.indexOf(theNewValue);
                                found = thePos >= 0;
                                if (found) {
                                    ProjectValue theCurrValue = theList.get(thePos);
                                    // Both amounts are already in the base unit here, because
                                    // conversion back to the CostType unit happens only after all
                                    // loops.
                                    Amount theNewAmount = theCurrValue.value.add(theValue);
                                    theCurrValue.value = theNewAmount;
                                }
                            }
                            if (!found) {
                                // Only newly created entries are recorded, so each entry is
                                // converted back exactly once at the end.
                                theResultValues.add(theNewValue);
                                theList.add(theNewValue);
                            }
                        }
                    }
                }
                if (theUnit != theBaseUnit) {// convert to the real unit == CostType unit
                    for (ProjectValue theValues : theResultValues) {
                        theValues.value = theValues.value.convert(theUnit, null);
                    }
                }
            }
        }
        return theResult;
    }

    /* This method should be overwritten by subclasses*/
    public Map<Date, List<OrgUnitValue>> getOrgUnitValues(AbstractProjectElement anElement){
        Map<Date, List<OrgUnitValue>> theResult = new HashMap<>();

        return theResult;
    }

    /**
     * The method determines all related projects which have the given CostUnits attached.
     *
     * @param someCostUnits the CostUnits to which the returned projects should be attached
     * @return the sorted list of Projects related to the given CostUnits
     */
    protected Collection<AbstractProjectElement> getProjects(
        Collection<CostUnitInternal> someCostUnits) {
        Collection<AbstractProjectElement> theResult = new HashSet<>();

        // create set of referenced org units
        Collection<POSOrgUnit> theOrgUnits = new HashSet<>();
        for (CostUnitInternal theCostUnit : someCostUnits) {
            // Assumes each cost unit has a single OrgUnit value; the set removes OrgUnits shared
            // by several cost units.
            theOrgUnits.add(
                (POSOrgUnit) CollectionUtil.getSingleValueFrom(theCostUnit.getOrgUnit()));
        }

        for (POSOrgUnit theOrgUnit : theOrgUnits) {
            theResult.addAll(
                CollectionUtil.dynamicCastView(AbstractProjectElement.class, (Collection) theOrgUnit.
                    getValue("costRelevantProjects")));
        }

        // this code tries to pick just the right projects
        theResult = filterProjects(theResult);
        // Copied to a list because the collection must be sortable; filterProjects may return any
        // collection type.
        theResult = new ArrayList<>(theResult);

        // Sorting gives the projects a stable order, which fixes the order of entries in the
        // per-year lists.
        Collections.sort((List) theResult, StructuredElementWrapperFactory.DEFAULT_COMPARATOR);
        return theResult;
    }

    /**
    * Filter the given projects. Returns all given projects. Subclasses may
    * change the return value.
    * 
    * @param someProjects
    *        the Projects to filter
    * @return the in someProjects given Projects.
    */
    protected Collection<AbstractProjectElement> filterProjects(Collection<AbstractProjectElement> someProjects) {
        // Returns the same collection unchanged; overrides can narrow the projects used by
        // getProjectValues.
        return someProjects;
    }

    public static CostTypeHelper getInstance() {
        if (_sINSTANCE == null) {
            Configuration theXConf = Configuration.getConfiguration(CostTypeHelper.class);
            // An empty or missing "className" uses this class; otherwise the named class must
            // extend CostTypeHelper and have a no-argument constructor.
            String theClzName = theXConf.getValue(XML_CLASS_NAME);
            
            if (StringServices.isEmpty(theClzName)) {
                _sINSTANCE = new CostTypeHelper();
            } else {
                try {
                    Class<CostTypeHelper> theClz = (Class<CostTypeHelper>) Class.forName(theClzName);
                    _sINSTANCE = theClz.newInstance();

                } catch (Exception ex) {
                    // Any loading or instantiation failure is reported as a bad class name, and
                    // _sINSTANCE stays null so a later call tries again.
                    throw new IllegalArgumentException("Invalid class name: " + theClzName, ex);
                }
                
            }
        }
        return _sINSTANCE;
    }

}
