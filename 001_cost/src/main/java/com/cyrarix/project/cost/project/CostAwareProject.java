/*
 * Exposes a persistent project's cost units and organisational unit by reading its stored
 * attributes. getCostUnits supplies the raw "costUnits" attribute as CostUnitAll elements, and the
 * external and internal getters each walk that collection and keep only the matching subtype. The
 * org unit getter reads a separate attribute.
 */
package com.cyrarix.project.cost.project;

import com.cyrarix.basic.CollectionUtil;
import com.cyrarix.knowledge.objects.KnowledgeObject;
import com.cyrarix.project.cost.layout.model.CostUnitAware;
import com.cyrarix.project.cost.model.CostUnitAll;
import com.cyrarix.project.cost.model.CostUnitExternal;
import com.cyrarix.project.cost.model.CostUnitInternal;
import com.cyrarix.project.pos.orgUnit.POSOrgUnit;
import com.cyrarix.project.pos.stem.project.POSProjectWithKPI;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Project with cost units.
 */
public class CostAwareProject extends POSProjectWithKPI implements CostUnitAware {

    /**
     * Attribute holding the project's organisational unit, read by getOrgUnit.
     */
    private static final String ATTRIBUTE_ORG_UNIT = "orgUnit";

    public CostAwareProject(KnowledgeObject ko) {
        super(ko);
    }

    @Override
	public Collection<CostUnitAll>  getCostUnits() {
        // The raw collection is left untyped and handed to CollectionUtil together with
        // CostUnitAll.class, so callers see it as CostUnitAll elements.
        return CollectionUtil.dynamicCastView(CostUnitAll.class, (Collection) getValue("costUnits"));
    }

    @Override
	public Collection<CostUnitExternal>  getCostUnitsExternal() {
        // A fresh list is built on every call, in the iteration order of getCostUnits.
        Collection<CostUnitExternal> theResult = new ArrayList<>();
        for (CostUnitAll theCostUnit : getCostUnits()) {
            if (theCostUnit instanceof CostUnitExternal) {
                theResult.add((CostUnitExternal) theCostUnit);
            }
        }
        return theResult;
    }

    @Override
	public Collection<CostUnitInternal>  getCostUnitsInternal() {
        // Same filtering as the external getter, but keeping CostUnitInternal entries.
        Collection<CostUnitInternal> theResult = new ArrayList<>();
        for (CostUnitAll theCostUnit : getCostUnits()) {
            if (theCostUnit instanceof CostUnitInternal) {
                theResult.add((CostUnitInternal) theCostUnit);
            }
        }
        return theResult;
    }

    @Override
	public POSOrgUnit getOrgUnit() {
		// A stored value that is not a POSOrgUnit fails with ClassCastException here; a null value
		// is returned as null.
		return (POSOrgUnit) getValue(ATTRIBUTE_ORG_UNIT);
	}
}
