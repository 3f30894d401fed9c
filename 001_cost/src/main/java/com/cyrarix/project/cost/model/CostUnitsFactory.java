/*
 * Resolves the model types and attributes of the cost-unit structure and creates new internal and
 * external cost units. Each type getter looks up a global meta element by its qualified name on
 * every call. Each attribute getter passes that type to MetaElementUtil to find a local attribute
 * by name. A missing attribute is treated as impossible and rethrown as UnreachableAssertion, so
 * callers never handle NoSuchAttributeException. The shared instance comes from
 * DynamicModelService, keyed by the structure name.
 */
package com.cyrarix.project.cost.model;

import com.cyrarix.basic.UnreachableAssertion;
import com.cyrarix.dob.ex.NoSuchAttributeException;
import com.cyrarix.element.meta.MetaElementFactory;
import com.cyrarix.element.meta.MetaElementUtil;
import com.cyrarix.element.meta.kbbased.AbstractElementFactory;
import com.cyrarix.element.model.DynamicModelService;
import com.cyrarix.model.TLClass;
import com.cyrarix.model.TLStructuredTypePart;

/**
 * Factory for dynamically typed model in structure 'CostUnits'.
 */
@SuppressWarnings({"unused"})
public class CostUnitsFactory extends AbstractElementFactory {

	/** Type name representing the structure <code>CostUnits</code>. */
	public final static String COST_UNITS_STRUCTURE = "CostUnits";

	// Passed to createNewWrapper by newCostUnitInternal; it is not the qualified name
	// "CostUnit.internal" that getCostUnitInternalType looks up.
	public final static String ELEMENT_NAME_COST_UNIT_INTERNAL = "CostUnitInternal";

	public final static String ELEMENT_NAME_COST_UNIT_EXTERNAL = "CostUnitExternal";

	// Nothing is cached, so every attribute getter below repeats this lookup.
	public TLClass getCostUnitAllType() {
		return MetaElementFactory.getInstance().getGlobalMetaElement("CostUnit.all");
	}

	// Searches only the local attributes of the type from getCostUnitAllType; name, hourlyRate and
	// unitType are all resolved this way.
	public TLStructuredTypePart getNameCostUnitAllAttr() {
		try {
			return MetaElementUtil.getLocalMetaAttribute(getCostUnitAllType(), "name");
		} catch (NoSuchAttributeException ex) {
			// The method declares no throws clause, so the checked exception becomes an unchecked
			// error and callers need no handling for a fixed attribute.
			throw new UnreachableAssertion("Fixed attribute 'name' not found in type 'CostUnit.all'", ex);
		}
	}

	public TLStructuredTypePart getHourlyRateCostUnitAllAttr() {
		try {
			return MetaElementUtil.getLocalMetaAttribute(getCostUnitAllType(), "hourlyRate");
		} catch (NoSuchAttributeException ex) {
			throw new UnreachableAssertion("Fixed attribute 'hourlyRate' not found in type 'CostUnit.all'", ex);
		}
	}

	public TLStructuredTypePart getUnitTypeCostUnitAllAttr() {
		try {
			return MetaElementUtil.getLocalMetaAttribute(getCostUnitAllType(), "unitType");
		} catch (NoSuchAttributeException ex) {
			throw new UnreachableAssertion("Fixed attribute 'unitType' not found in type 'CostUnit.all'", ex);
		}
	}

	public TLClass getCostUnitInternalType() {
		return MetaElementFactory.getInstance().getGlobalMetaElement("CostUnit.internal");
	}

	// orgUnit and responsible are resolved on CostUnit.internal, not on CostUnit.all.
	public TLStructuredTypePart getOrgUnitCostUnitInternalAttr() {
		try {
			return MetaElementUtil.getLocalMetaAttribute(getCostUnitInternalType(), "orgUnit");
		} catch (NoSuchAttributeException ex) {
			throw new UnreachableAssertion("Fixed attribute 'orgUnit' not found in type 'CostUnit.internal'", ex);
		}
	}

	public TLStructuredTypePart getResponsibleCostUnitInternalAttr() {
		try {
			return MetaElementUtil.getLocalMetaAttribute(getCostUnitInternalType(), "responsible");
		} catch (NoSuchAttributeException ex) {
			throw new UnreachableAssertion("Fixed attribute 'responsible' not found in type 'CostUnit.internal'", ex);
		}
	}

	public TLClass getCostUnitExternalType() {
		return MetaElementFactory.getInstance().getGlobalMetaElement("CostUnit.external");
	}

	// company is resolved on CostUnit.external only.
	public TLStructuredTypePart getCompanyCostUnitExternalAttr() {
		try {
			return MetaElementUtil.getLocalMetaAttribute(getCostUnitExternalType(), "company");
		} catch (NoSuchAttributeException ex) {
			throw new UnreachableAssertion("Fixed attribute 'company' not found in type 'CostUnit.external'", ex);
		}
	}

	/**
	 * Creates a new instance of type <code>CostUnitInternal</code> in an
	 * uninitialized state.
	 */
	public CostUnitInternal newCostUnitInternal() {
		// The cast assumes the wrapper created for this name is a CostUnitInternal; any other
		// wrapper type raises ClassCastException here.
		return (CostUnitInternal) createNewWrapper(ELEMENT_NAME_COST_UNIT_INTERNAL);
	}

	/**
	 * Creates a new instance of type <code>CostUnitExternal</code> in an
	 * uninitialized state.
	 */
	public CostUnitExternal newCostUnitExternal() {
		return (CostUnitExternal) createNewWrapper(ELEMENT_NAME_COST_UNIT_EXTERNAL);
	}

	/**
	 * The {@link CostUnitsFactory} declared in the model-declaration.
	 */
	public static CostUnitsFactory getInstance() {
		// Returns whichever factory the dynamic model registered for the structure name
		// "CostUnits".
		return DynamicModelService.getFactoryFor(COST_UNITS_STRUCTURE);
	}
}
