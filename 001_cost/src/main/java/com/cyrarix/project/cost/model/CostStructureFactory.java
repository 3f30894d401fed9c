/*
 * Gives typed access to the cost structure's types, its attributes and its root. Each type getter
 * looks up a global meta-element by name on every call. Each attribute getter resolves a part on
 * one of those types and turns a missing part into an UnreachableAssertion, so callers never
 * handle the checked exception. getInstance obtains the factory registered for the "costStructure"
 * structure from the dynamic model service.
 */
package com.cyrarix.project.cost.model;

import com.cyrarix.basic.UnreachableAssertion;
import com.cyrarix.dob.ex.NoSuchAttributeException;
import com.cyrarix.element.ElementException;
import com.cyrarix.element.meta.MetaElementFactory;
import com.cyrarix.element.meta.MetaElementUtil;
import com.cyrarix.element.model.DynamicModelService;
import com.cyrarix.element.structured.wrap.StructuredElementWrapperFactory;
import com.cyrarix.knowledge.service.Branch;
import com.cyrarix.model.TLClass;
import com.cyrarix.model.TLStructuredTypePart;

/**
 * Factory of the structure {@link #COST_STRUCTURE_STRUCTURE}.
 */
public class CostStructureFactory extends StructuredElementWrapperFactory {

	/** Name of the dynamic structure <tt>costStructure</tt>. */
	public static final String COST_STRUCTURE_STRUCTURE = "costStructure";


	/** Name of dynamic meta-element {@link CostRootConstants#ME_COST_ROOT}*/
	public static final String ELEMENT_NAME_COST_ROOT = "CostRoot";

	/** Name of dynamic meta-element {@link CostAreaConstants#ME_COST_AREA}*/
	public static final String ELEMENT_NAME_COST_AREA = "CostArea";

	/** Name of dynamic meta-element <code>CostType.numeric</code>*/
	public static final String ELEMENT_NAME_COST_TYPE_NUMERIC = "CostTypeNumeric";

	/** Name of dynamic meta-element <code>CostType.summable</code>*/
	public static final String ELEMENT_NAME_COST_TYPE_SUMMABLE = "CostTypeSummable";

	/** Name of dynamic meta-element {@link CostTypeCalculatedConstants#ME_COST_TYPE_CALCULATED}*/
	public static final String ELEMENT_NAME_COST_TYPE_CALCULATED = "CostTypeCalculated";

	/** Name of file with the configuration of the factory. */
	private static final String CONFIG_FILE_NAME = "CostTypeFactoryConfig.xml";

	/**
	 * Meta-element {@link CostTypeAllConstants#ME_COST_TYPE_ALL} of this factory.
	 */
	public TLClass getCostTypeAllType() {
		// Looked up again on every call, with no caching in this class.
		return MetaElementFactory.getInstance().getGlobalMetaElement(
			CostTypeAllConstants.ME_COST_TYPE_ALL);
	}


	/**
	 * Attribute {@link CostTypeAllConstants#ATTRIBUTE_NAME } of {@link #getCostTypeAllType()}.
	 */
	public TLStructuredTypePart getNameCostTypeAllAttr()  {

		// Only attributes declared on this type itself are found. A missing attribute becomes an
		// unchecked UnreachableAssertion that keeps the original exception as its cause.
		try {
			return MetaElementUtil.getLocalMetaAttribute(
				getCostTypeAllType(), CostTypeAllConstants.ATTRIBUTE_NAME);
		} catch (NoSuchAttributeException ex) {
			throw new UnreachableAssertion(
				"Fixed attribute '"+CostTypeAllConstants.ATTRIBUTE_NAME+"' not found in type '"
					+ CostTypeAllConstants.ME_COST_TYPE_ALL + "'", ex);
		}
	}
	
	/**
	 * Meta-element {@link CostRootConstants#ME_COST_ROOT} of this factory.
	 */
	public TLClass getCostRootType() {
		// Looked up by its global name on every call.
		return MetaElementFactory.getInstance().getGlobalMetaElement(
			CostRootConstants.ME_COST_ROOT);
	}


	/**
	 * Meta-element {@link CostAreaConstants#ME_COST_AREA} of this factory.
	 */
	public TLClass getCostAreaType() {
		// Looked up by its global name on every call.
		return MetaElementFactory.getInstance().getGlobalMetaElement(
			CostAreaConstants.ME_COST_AREA);
	}


	/**
	 * Meta-element {@link CostTypeBaseConstants#ME_COST_TYPE_BASE} of this factory.
	 */
	public TLClass getCostTypeBaseType() {
		// This type is the one whose local attributes the following getters resolve.
		return MetaElementFactory.getInstance().getGlobalMetaElement(
			CostTypeBaseConstants.ME_COST_TYPE_BASE);
	}


	/**
	 * Attribute {@link CostTypeBaseConstants#ATTRIBUTE_DEVELOPMENT } of
	 * {@link #getCostTypeBaseType()}.
	 */
	public TLStructuredTypePart getDevelopmentCostTypeBaseAttr()  {

		// The attribute must be declared directly on the base type, or the lookup fails with an
		// assertion.
		try {
			return MetaElementUtil.getLocalMetaAttribute(
				getCostTypeBaseType(), CostTypeBaseConstants.ATTRIBUTE_DEVELOPMENT);
		} catch (NoSuchAttributeException ex) {
			throw new UnreachableAssertion(
				"Fixed attribute '"+CostTypeBaseConstants.ATTRIBUTE_DEVELOPMENT+"' not found in type '"
					+ CostTypeBaseConstants.ME_COST_TYPE_BASE + "'", ex);
		}
	}
	
	/**
	 * Attribute {@link CostTypeBaseConstants#ATTRIBUTE_PROTOTYPE } of
	 * {@link #getCostTypeBaseType()}.
	 */
	public TLStructuredTypePart getPrototypeCostTypeBaseAttr()  {

		// Same local lookup on the base type, with the same assertion when the attribute is
		// missing.
		try {
			return MetaElementUtil.getLocalMetaAttribute(
				getCostTypeBaseType(), CostTypeBaseConstants.ATTRIBUTE_PROTOTYPE);
		} catch (NoSuchAttributeException ex) {
			throw new UnreachableAssertion(
				"Fixed attribute '"+CostTypeBaseConstants.ATTRIBUTE_PROTOTYPE+"' not found in type '"
					+ CostTypeBaseConstants.ME_COST_TYPE_BASE + "'", ex);
		}
	}
	
	/**
	 * Attribute {@link CostTypeBaseConstants#ATTRIBUTE_UNIT } of {@link #getCostTypeBaseType()}.
	 */
	public TLStructuredTypePart getUnitCostTypeBaseAttr()  {

		// Same local lookup on the base type, with the same assertion when the attribute is
		// missing.
		try {
			return MetaElementUtil.getLocalMetaAttribute(
				getCostTypeBaseType(), CostTypeBaseConstants.ATTRIBUTE_UNIT);
		} catch (NoSuchAttributeException ex) {
			throw new UnreachableAssertion(
				"Fixed attribute '"+CostTypeBaseConstants.ATTRIBUTE_UNIT+"' not found in type '"
					+ CostTypeBaseConstants.ME_COST_TYPE_BASE + "'", ex);
		}
	}
	

	/**
	 * Attribute {@link CostTypeBaseConstants#ATTRIBUTE_EFFORT_TYPE } of
	 * {@link #getCostTypeBaseType()}.
	 */
	public TLStructuredTypePart getEffortTypeCostTypeBaseAttr()  {

		// Same local lookup on the base type, with the same assertion when the attribute is
		// missing.
		try {
			return MetaElementUtil.getLocalMetaAttribute(
				getCostTypeBaseType(), CostTypeBaseConstants.ATTRIBUTE_EFFORT_TYPE);
		} catch (NoSuchAttributeException ex) {
			throw new UnreachableAssertion(
				"Fixed attribute '"+CostTypeBaseConstants.ATTRIBUTE_EFFORT_TYPE+"' not found in type '"
					+ CostTypeBaseConstants.ME_COST_TYPE_BASE + "'", ex);
		}
	}
	

	/**
	 * Attribute {@link CostTypeBaseConstants#ATTRIBUTE_COST_CATEGORY } of
	 * {@link #getCostTypeBaseType()}.
	 */
	public TLStructuredTypePart getCostCategoryCostTypeBaseAttr()  {

		// Same local lookup on the base type, with the same assertion when the attribute is
		// missing.
		try {
			return MetaElementUtil.getLocalMetaAttribute(
				getCostTypeBaseType(), CostTypeBaseConstants.ATTRIBUTE_COST_CATEGORY);
		} catch (NoSuchAttributeException ex) {
			throw new UnreachableAssertion(
				"Fixed attribute '"+CostTypeBaseConstants.ATTRIBUTE_COST_CATEGORY+"' not found in type '"
					+ CostTypeBaseConstants.ME_COST_TYPE_BASE + "'", ex);
		}
	}
	

	/**
	 * Attribute {@link CostTypeBaseConstants#ATTRIBUTE_DEFAULT } of
	 * {@link #getCostTypeBaseType()}.
	 */
	public TLStructuredTypePart getDefaultCostTypeBaseAttr()  {

		// Same local lookup on the base type, with the same assertion when the attribute is
		// missing.
		try {
			return MetaElementUtil.getLocalMetaAttribute(
				getCostTypeBaseType(), CostTypeBaseConstants.ATTRIBUTE_DEFAULT);
		} catch (NoSuchAttributeException ex) {
			throw new UnreachableAssertion(
				"Fixed attribute '"+CostTypeBaseConstants.ATTRIBUTE_DEFAULT+"' not found in type '"
					+ CostTypeBaseConstants.ME_COST_TYPE_BASE + "'", ex);
		}
	}
	

	/**
	 * Meta-element <code>CostType.numeric</code> of this factory.
	 */
	public TLClass getCostTypeNumericType() {
		// The type name is a literal here, because no constants interface declares it.
		return MetaElementFactory.getInstance().getGlobalMetaElement(
			"CostType.numeric");
	}


	/**
	 * Meta-element <code>CostType.summable</code> of this factory.
	 */
	public TLClass getCostTypeSummableType() {
		// The type name is a literal here as well.
		return MetaElementFactory.getInstance().getGlobalMetaElement(
			"CostType.summable");
	}


	/**
	 * Attribute <code>childCostTypes</code> of
	 * {@link #getCostTypeSummableType()}.
	 */
	public TLStructuredTypePart getChildCostTypesCostTypeSummableAttr()  {

		// The attribute name is a literal and must be declared directly on the summable type.
		try {
			return MetaElementUtil.getLocalMetaAttribute(
				getCostTypeSummableType(), "childCostTypes");
		} catch (NoSuchAttributeException ex) {
			throw new UnreachableAssertion(
				"Fixed attribute 'childCostTypes' not found in type 'CostType.summable'", ex);
		}
	}
	

	/**
	 * Meta-element {@link CostTypeCalculatedConstants#ME_COST_TYPE_CALCULATED} of this factory.
	 */
	public TLClass getCostTypeCalculatedType() {
		// Looked up by its global name on every call.
		return MetaElementFactory.getInstance().getGlobalMetaElement(
			CostTypeCalculatedConstants.ME_COST_TYPE_CALCULATED);
	}


	/**
	 * Attribute {@link CostTypeCalculatedConstants#ATTRIBUTE_USED_COST_TYPE } of
	 * {@link #getCostTypeCalculatedType()}.
	 */
	public TLStructuredTypePart getUsedCostTypeCostTypeCalculatedAttr()  {

		// This attribute must be declared directly on the calculated type.
		try {
			return MetaElementUtil.getLocalMetaAttribute(
				getCostTypeCalculatedType(), CostTypeCalculatedConstants.ATTRIBUTE_USED_COST_TYPE);
		} catch (NoSuchAttributeException ex) {
			throw new UnreachableAssertion(
				"Fixed attribute '"+CostTypeCalculatedConstants.ATTRIBUTE_USED_COST_TYPE+"' not found in type '"
					+ CostTypeCalculatedConstants.ME_COST_TYPE_CALCULATED + "'", ex);
		}
	}
	

	/**
	 * Attribute {@link CostTypeCalculatedConstants#ATTRIBUTE_CALCULATION_VALUE } of
	 * {@link #getCostTypeCalculatedType()}.
	 */
	public TLStructuredTypePart getCalculationValueCostTypeCalculatedAttr()  {

		try {
			// Unlike the other getters, this uses getMetaAttribute rather than the local variant,
			// so the lookup is not limited to attributes declared on the calculated type itself.
			return MetaElementUtil.getMetaAttribute(
				getCostTypeCalculatedType(), CostTypeCalculatedConstants.ATTRIBUTE_CALCULATION_VALUE);
		} catch (NoSuchAttributeException ex) {
			throw new UnreachableAssertion(
				"Fixed attribute '"+CostTypeCalculatedConstants.ATTRIBUTE_CALCULATION_VALUE+"' not found in type '"
					+ CostTypeCalculatedConstants.ME_COST_TYPE_CALCULATED + "'", ex);
		}
	}
	

	/**
	 * The root <code>costStructure</code> in the given branch.
	 */
	public CostRoot getRootCostStructure(Branch requestedBranch) {
		// The cast throws if the root of the given branch is not a CostRoot.
		return (CostRoot) getRoot(requestedBranch);
	}

	/** 
	 * The current root <code>costStructure</code> in the current branch.
	 */
	public CostRoot getRootCostStructure() {
		// Same cast as the branch variant, applied to the root of the current branch.
		return (CostRoot) getRoot();                                                        
	}
	
	/** 
	 * The {@link CostStructureFactory}.
	 */
	public static CostStructureFactory getInstance() throws ElementException{
		// The cast goes through Object so the registered factory can be converted to this class.
		// It throws at run time if another factory is registered under this name.
		return (CostStructureFactory) (Object) DynamicModelService.getFactoryFor(COST_STRUCTURE_STRUCTURE);
	}
	
    
}
