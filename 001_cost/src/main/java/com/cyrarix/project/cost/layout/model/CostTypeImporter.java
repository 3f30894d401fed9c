/*
 * Builds a cost type tree from spreadsheet cell values keyed as sheet!column plus row, reading one
 * row per cost type until column A of a row holds the end marker. The dotted key in column A
 * decides each row's parent, relative to the element created for the previous row. Columns F to K
 * give the kind, unit, effort type, references, categories and transfer flag. References can point
 * at rows not yet read, so they are parked in postProcessMap and resolved only after every row
 * exists.
 */
package com.cyrarix.project.cost.layout.model;

import com.cyrarix.basic.Logger;
import com.cyrarix.basic.StringServices;
import com.cyrarix.element.structured.StructuredElement;
import com.cyrarix.knowledge.objects.KnowledgeObject;
import com.cyrarix.knowledge.service.KnowledgeBase;
import com.cyrarix.knowledge.service.KnowledgeBaseFactory;
import com.cyrarix.knowledge.wrap.currency.Currency;
import com.cyrarix.knowledge.wrap.list.FastListElement;
import com.cyrarix.knowledge.wrap.unit.Unit;
import com.cyrarix.knowledge.wrap.unit.UnitWrapper;
import com.cyrarix.project.cost.model.CostStructureFactory;
import com.cyrarix.project.cost.model.CostType;
import com.cyrarix.project.cost.model.CostTypeAll;
import com.cyrarix.project.cost.model.CostTypeCalculated;
import com.cyrarix.project.cost.model.CostTypeSummable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

/**
 * {@link CostTypeImporter} is a helper class to import cost type structure
 * from an excel spreadsheet.
 */
public class CostTypeImporter {

    /**
     * Filled lazily on the first unit lookup and kept for later imports on this instance; keys are
     * lower-cased unit and currency names plus any codes created here.
     */
    private Map<String, Unit> unitMap;
    /**
     * Maps each cost type to its raw reference string from column I. It is recreated at the start
     * of every import, so assignReferences only works during importStructure.
     */
    private Map<CostType, String> postProcessMap;
    
    /**
     * Deletes all instances of CostType to allow a
     * clean import of the new data.
     */
    public void removeOldStructure() throws Exception {
        KnowledgeBase theKB = KnowledgeBaseFactory.getInstance().getDefaultKnowledgeBase();
        for (KnowledgeObject theKO : theKB.getAllKnowledgeObjects("CostType")) {
            theKO.delete();
        }
    }
    
    /**
     * Performs the import.
     * <p>
     * Expects a table starting in line 2.
     * </p>
     */
    public Map<String, CostTypeAll> importStructure(Map<String, Object> someValues, String aTabber) throws Exception {
        int thePos = 2;
        // The root places the first row; after that, theElement always holds the previous row's
        // element, which createElement uses as the starting point for placing the next one.
        CostTypeAll theElement = CostStructureFactory.getInstance().getRootCostStructure();
        Map<String, CostTypeAll> theMap = new HashMap<>();
        postProcessMap = new HashMap<>();
        
        theElement.setElementName("Kostenstruktur");
        
        // The loop ends only when column A equals the end marker exactly, so the sheet must
        // contain that row.
        boolean isFinished;
        do {
            String theCell = aTabber + "!A" + thePos;
            String theKey = (String) someValues.get(theCell);
            
            isFinished = "ENDE TABELLE".equals(theKey);
            
            if (!isFinished) {
                theCell = aTabber + "!B" + thePos;
                String theValue = (String) someValues.get(theCell);
                
                String theType = (String) someValues.get(aTabber + "!F" + thePos);
                String theUnit = (String) someValues.get(aTabber + "!G" + thePos);
                String theSubType = (String) someValues.get(aTabber + "!H" + thePos);
                String theRefTypes = (String) someValues.get(aTabber + "!I" + thePos);
                String theCatTypes = (String) someValues.get(aTabber + "!J" + thePos);
                String theTransfer = (String) someValues.get(aTabber + "!K" + thePos);
                
                // A row with no name in column B gets one built from its key, e.g. key 1.2 becomes
                // "Element 1.2".
                if (StringServices.isEmpty(theValue)) {
                	theValue = "Element " + theKey;
                }
                
                theElement = createElement(theMap, theElement, theKey, theValue, theType, theUnit,
                    theSubType, theRefTypes, theCatTypes, theTransfer);
                // A repeated key overwrites the earlier entry, so later references and the
                // placement lookup see only the newest element.
                theMap.put(theKey, theElement);
                thePos++;
            }
        }
        while (!isFinished);
        
        // Runs after the loop so that references to rows further down the sheet can be resolved.
        postProcess(theMap);
        // thePos - 2 is the number of rows imported: reaching the marker in row 7 gives 5.
        Logger.info("Created " + (thePos - 2) + " cost types...", this);
        
        return theMap;
    }
    
    /** References to other cost types are collected during the import and
     * assigned in a post process step, once all cost types exist.
     */
    private void postProcess(Map<String, CostTypeAll> aMap) {
        // Summable types get every listed ID as a child. Calculated types use the whole trimmed
        // string as a single ID, so "3.1, 3.2" finds nothing for them. Other kinds ignore their
        // references.
        for (CostType theType : postProcessMap.keySet()) {
            String theRefIDs = postProcessMap.get(theType);
            
            if (theType instanceof CostTypeSummable) {
                ((CostTypeSummable) theType).setChildCostTypes(getCostTypes(aMap, theRefIDs));
            } else if (theType instanceof CostTypeCalculated) {
                ((CostTypeCalculated) theType).setUsedCostType(getCostType(aMap, theRefIDs.trim()));
            }
        }
    }
    
	private Unit getUnit(String aCode) {
        // The cache is built once, from all units and then all currencies; a currency whose
        // lower-cased name equals a unit's replaces that unit.
        if (unitMap == null) {
            List<Unit> theUnits = UnitWrapper.getAllUnits();
            unitMap = new HashMap<>();
            
            for (Unit theUnit : theUnits) {
                unitMap.put(theUnit.getName().toLowerCase(), theUnit);
            }
            
            for (Object theCur : Currency.getAllCurrencies()) {
            	Unit theUnit = (Unit) theCur;
            	unitMap.put(theUnit.getName().toLowerCase(), theUnit);
            }
        }
        
        // The code is normalized before lookup: trimmed, lower-cased, '/', '(', ')' and '%' turned
        // into '_', and spaces dropped, so " EUR / h " becomes "eur_h". Cache keys from existing
        // units are only lower-cased, so a name that still holds those characters is not matched.
        String theCode = aCode.trim().toLowerCase();
        theCode = StringServices.replace(theCode, '/', "_");
        theCode = StringServices.replace(theCode, '(', "_");
        theCode = StringServices.replace(theCode, ')', "_");
        theCode = StringServices.replace(theCode, ' ', "");
        theCode = StringServices.replace(theCode, '%', "_");
        
        Object o = unitMap.get(theCode);
        
        // An unknown code creates a new unit named by the normalized code and caches it, so later
        // rows with the same code reuse that unit.
        if (o == null) {
            o = UnitWrapper.createUnit(KnowledgeBaseFactory.getInstance().getDefaultKnowledgeBase(), theCode, 0);
            unitMap.put(theCode, (Unit) o);
        }
        
        return (Unit) o;
	}
	
    private CostTypeAll createElement(Map<String, CostTypeAll> aMap, StructuredElement anElement, String aKey,
            String aName, String aType, String aUnit, String aSubType, String someRefTypes, String someCatTypes, String aTransfer) {
        // Column F picks the kind: num, calc and sum map to their cost type kinds, and any other
        // value, including empty, gives a plain CostArea.
        String theType = "CostArea";
        
        if ("num".equals(aType)) {
            theType = "CostTypeNumeric";
        }
        else if ("calc".equals(aType)) {
            theType = "CostTypeCalculated";
        }
        else if ("sum".equals(aType)) {
            theType = "CostTypeSummable";
        }
        
        // Looks up the key of the previous row's element; the root is never put in the map, so it
        // has no key.
        String theKey = getCostTypeID(aMap, (CostTypeAll) anElement);
        
        CostTypeAll theElement;
        // Placement walks up from the previous element. With previous key 1.2, key 1.2.1 becomes
        // its child. Key 1.3 fails the prefix test and recurses to element 1, where it becomes a
        // child of 1. Key 2 climbs all the way to the root.
        if (aKey.startsWith(theKey + ".")) {
            theElement = (CostTypeAll) anElement.createChild(aName, theType);
        }
        else {
            if (anElement.isRoot()) {
                theElement = (CostTypeAll) anElement.createChild(aName, theType);
            }
            else {
                // The recursive call returns directly, so the attribute steps below run only once,
                // in the call that creates the element.
                return createElement(aMap, anElement.getParent(), aKey, aName, aType, aUnit, aSubType, someRefTypes, someCatTypes, aTransfer);
            }
        }
        
        // Only cost type kinds carry attributes; a CostArea row ignores columns G to K.
        if (theElement instanceof CostType) {
            CostType theCostType = (CostType) theElement;
            
            assignEffortType(theCostType, aSubType);
            assignUnit(theCostType, aUnit);
            assignReferences(theCostType, someRefTypes);
            assignCategoryType(theCostType, someCatTypes);
            assignTransferList(theCostType, aTransfer);
        }
        
        return theElement;
    }
    
    protected void assignEffortType(CostType aCostType, String anEffortType) {
        if (!StringServices.isEmpty(anEffortType)) {
            // Codes are matched ignoring case; any other non-empty code leaves the effort type
            // unchanged.
            if ("EL".equalsIgnoreCase(anEffortType)) {
                FastListElement theFLE = FastListElement.getElementByName("tl.effort.type.internal");
                aCostType.setEffortType(Collections.singleton(theFLE));
            }
            else if ("FL".equalsIgnoreCase(anEffortType)) {
                FastListElement theFLE = FastListElement.getElementByName("tl.effort.type.external");
                aCostType.setEffortType(Collections.singleton(theFLE));
            }
            else if ("Returns".equalsIgnoreCase(anEffortType)) {
                FastListElement theFLE = FastListElement.getElementByName("tl.effort.type.returns");
                aCostType.setEffortType(Collections.singleton(theFLE));
            }
        }
    }
    
    protected void assignUnit(CostType aCostType, String aUnit) {
        if (!StringServices.isEmpty(aUnit)) {
            aCostType.setUnit(getUnit(aUnit));
        }
    }
    
    protected void assignReferences(CostType aCostType, String someRefTypes) {
        if (!StringServices.isEmpty(someRefTypes)) {
            postProcessMap.put(aCostType, someRefTypes);
        }
    }
    
    protected void assignCategoryType(CostType aCostType, String someCatTypes) {
        if (!StringServices.isEmpty(someCatTypes)) {
            StringTokenizer theTokenizer = new StringTokenizer(someCatTypes, ",");
            Collection<FastListElement> theElements = new ArrayList<>();

            while (theTokenizer.hasMoreTokens()) {
                String theName = theTokenizer.nextToken().trim();
                // Each comma-separated name is trimmed and prefixed, so "A, B" looks up
                // tl.cost.category.A and tl.cost.category.B; unknown names are skipped.
                FastListElement theCategory = FastListElement.getElementByName("tl.cost.category." + theName);
                if (theCategory != null) {
                    theElements.add(theCategory);
                }
            }
            
            // If no listed name resolves, the existing categories are left as they were rather
            // than cleared.
            if (!theElements.isEmpty()) {
                aCostType.setCostCategory(theElements);
            }
        }
    }
    
    protected void assignTransferList(CostType aCostType, String aTransferList) {
        if (!StringServices.isEmpty(aTransferList)) {
            // Only an x, in either case, marks the type as default; other values change nothing.
            if ("x".equalsIgnoreCase(aTransferList)) {
                aCostType.setDefault(true);
            }
        }
    }
    
    private String getCostTypeID(Map<String, CostTypeAll> aMap, CostTypeAll anElement) {
        // Linear scan comparing by identity, so each row takes time proportional to the number of
        // rows already imported.
        for (Map.Entry<String, CostTypeAll> theEntry : aMap.entrySet()) {
            if (theEntry.getValue() == anElement) {
                return theEntry.getKey();
            }
        }
        
        return null;
    }
    
    private CostTypeAll getCostType(Map<String, CostTypeAll> aMap, String aRefID) {
        return aMap.get(aRefID);
    }
    
    private Collection<CostTypeAll> getCostTypes(Map<String, CostTypeAll> aMap, String someRefTypes) {
        Collection<CostTypeAll> theResult = new ArrayList<>();
        
        StringTokenizer theTokens = new StringTokenizer(someRefTypes, ",");
        while (theTokens.hasMoreTokens()) {
            // IDs are trimmed and unknown ones are dropped, so "1.1, 9.9" yields only 1.1 when 9.9
            // was never imported.
            String theToken = theTokens.nextToken();
            CostTypeAll theType = getCostType(aMap, theToken.trim());
            if (theType != null) {
                theResult.add(theType);
            }
        }
        
        return theResult;
    }
    
}
