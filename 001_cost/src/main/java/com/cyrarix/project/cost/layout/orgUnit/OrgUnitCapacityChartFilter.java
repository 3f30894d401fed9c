/*
 * Filter form for the org unit capacity chart, with a mandatory cost type selection and a flag for
 * including child org units. fill(FormContext) builds the two fields from the remembered choices,
 * and fill(ChartContext) validates them, remembers them again and copies them with the component's
 * org unit into an OrgUnitCapacityFilterVO. Because the choices are kept in fields, a rebuilt form
 * shows the previous selection. The cost type options are every CostType found by traversing the
 * root cost structure.
 */
package com.cyrarix.project.cost.layout.orgUnit;

import com.cyrarix.basic.CollectionUtil;
import com.cyrarix.basic.config.ConfigurationException;
import com.cyrarix.basic.config.InstantiationContext;
import com.cyrarix.element.core.TraversalFactory;
import com.cyrarix.element.core.util.AllElementVisitor;
import com.cyrarix.element.structured.StructuredElement;
import com.cyrarix.layout.form.model.FormContext;
import com.cyrarix.layout.form.model.FormFactory;
import com.cyrarix.layout.form.model.SelectField;
import com.cyrarix.project.cost.model.CostStructureFactory;
import com.cyrarix.project.cost.model.CostType;
import com.cyrarix.project.cost.model.util.CostTypeValueCache;
import com.cyrarix.project.pos.orgUnit.POSOrgUnit;
import com.cyrarix.reporting.report.control.producer.ChartContext;
import com.cyrarix.reporting.report.model.FilterVO;
import com.cyrarix.reporting.report.view.component.AbstractFilterComponent;
import com.cyrarix.util.Utils;

import java.util.List;

/**
 * The class {@link OrgUnitCapacityChartFilter} is the filter component
 * to select the {@link POSOrgUnit}, a {@link CostType} and a {@link Boolean}
 * whether child elements are used or not.
 * 
 */
@SuppressWarnings("rawtypes")
public class OrgUnitCapacityChartFilter extends AbstractFilterComponent {

	/**
	 * The key of the {@link POSOrgUnit} for the {@link OrgUnitCapacityFilterVO}
	 */
	public static final Object ORG_UNIT = "_orgUnit";

	/**
	 * The key of the {@link Boolean} for the {@link OrgUnitCapacityFilterVO}
	 */
	public static final String USE_CHILDREN = "_useChildren";

	/**
	 * The key of the {@link CostType} for the {@link OrgUnitCapacityFilterVO}
	 */
	public static final String COST_TYPE = "_costType";

	/**
	 * Is the children used ?
	 */
	protected boolean useChildren;

	/**
	 * The current {@link CostType} for the value shown.
	 */
	protected CostType costType = CostTypeValueCache.getInstance().getDefaultCostType();

	/**
	 * Creates a {@link OrgUnitCapacityChartFilter}.
	 * 
	 * @param context
	 *        Context for resolving the {@link ConfigurationItem}s.
	 * @param someAttrs
	 *        User defined configuration.
	 * @throws ConfigurationException
	 *         If the configured {@link ConfigurationItem}s are invalid.
	 */
	public OrgUnitCapacityChartFilter(InstantiationContext context, AbstractFilterComponent.Config someAttrs)
			throws ConfigurationException {
		// Only the configuration is passed on. The cost type field already starts as the default
		// cost type from the value cache.
		super(context, someAttrs);
	}

	/**
	 * The class {@link OrgUnitCapacityFilterVO} is the {@link ChartContext} filled by the
	 * {@link OrgUnitCapacityChartFilter}.
	 */
	public static class OrgUnitCapacityFilterVO extends FilterVO {

		/**
		 * Creates a {@link OrgUnitCapacityFilterVO}.
		 * 
		 */
		public OrgUnitCapacityFilterVO() {
			// Values are stored under the component's field keys, and the chart producer reads
			// them through these typed getters.
			super();
		}

		/**
		 * Get the {@link POSOrgUnit} in field {@link OrgUnitCapacityChartFilter#ORG_UNIT}.
		 * 
		 * @return either the {@link POSOrgUnit} or <code>null</code>
		 */
		public POSOrgUnit getOrgUnit() {
			// The cast fails if a non-org-unit object was stored under ORG_UNIT.
			return (POSOrgUnit) getValue(ORG_UNIT);
		}

		/**
		 * Get the {@link CostType} from {@link OrgUnitCapacityChartFilter#COST_TYPE}.
		 * 
		 * @return the {@link CostType}
		 */
		public CostType getCostType() {
			// Can be null if the filter was never filled. The chart producer then builds no chart.
			return (CostType) getValue(COST_TYPE);
		}

		/**
		 * Get the {@link Boolean} from {@link OrgUnitCapacityChartFilter#USE_CHILDREN}.
		 * 
		 * @return whether the children shall be used.
		 */
		public boolean useChildren() {
			// Reads the flag stored by setUseChildren through Utils.isTrue.
			return Utils.isTrue((Boolean) getValue(USE_CHILDREN));
		}

		/**
		 * Sets the {@link POSOrgUnit} to {@link OrgUnitCapacityChartFilter#ORG_UNIT}.
		 *
		 * @param anOrgUnit
		 *        the {@link POSOrgUnit} or <code>null</code>
		 */
		public void setOrgUnit(POSOrgUnit anOrgUnit) {
			// Declared as Object, unlike the other key constants, so the key is an Object both
			// here and in getOrgUnit.
			setValue(ORG_UNIT, anOrgUnit);
		}

		/**
		 * Sets the {@link CostType} to {@link OrgUnitCapacityChartFilter#COST_TYPE}.
		 *
		 * @param aCostType
		 *        the {@link CostType}. Not <code>null</code>.
		 */
		public void setCostType(CostType aCostType) {
			// Stored without a check, so the not-null rule in the comment is only kept by callers.
			setValue(COST_TYPE, aCostType);
		}

		/**
		 * Sets whether the children of the {@link POSOrgUnit} shall be used.
		 * 
		 * @param aValue
		 *        shall the children be used?
		 */
		public void setUseChildren(Boolean aValue) {
			// Stores the result of Utils.isTrue rather than the Boolean passed in.
			setValue(USE_CHILDREN, Utils.isTrue(aValue));
		}

	}

	/**
	 * The execution model supported must be a {@link POSOrgUnit}.
	 */
	@Override
	protected boolean supportsInternalModel(Object anObject) {
		// Limits the component's model to POSOrgUnit, which fill(ChartContext) relies on when it
		// casts getModel().
		return anObject instanceof POSOrgUnit;
	}

	/**
	 * Creates a {@link OrgUnitCapacityFilterVO} as context.
	 */
	@Override
	protected ChartContext createChartContext(Object aModel) {
		// A fresh, empty VO is created each time. It only gets values when fill(ChartContext) runs
		// and the form validates.
		return new OrgUnitCapacityFilterVO();
	}

	/**
	 * Creates the FormContext.
	 * 
	 * @see com.cyrarix.reporting.report.view.component.AbstractFilterComponent#fill(com.cyrarix.layout.form.model.FormContext)
	 */
	@Override
	protected void fill(FormContext aContext) {
		// Options are recomputed on every form build from the root cost structure.
		List<CostType> theOptions = getCostTypeOptions(CostStructureFactory.getInstance().getRootCostStructure());
		// Preselects the remembered cost type. The result is an empty list if it is null.
		List<CostType> theCurrent = CollectionUtil.intoListNotNull(costType);
		SelectField theCostField = FormFactory.newSelectField(COST_TYPE, theOptions, false, theCurrent, false);
		// Mandatory, so checkAll fails while no cost type is chosen. This is what keeps costType
		// non-null below.
		theCostField.setMandatory(true);
		aContext.addMember(theCostField);
		// The boolean field starts from the remembered flag.
		aContext.addMember(FormFactory.newBooleanField(USE_CHILDREN, useChildren, false));
	}

	/**
	 * Fill the {@link ChartContext} from the {@link FormField}s.
	 * 
	 * @param aChartContext
	 *        the context to fill.
	 * @see #createChartContext(Object)
	 */
	@Override
	protected void fill(ChartContext aChartContext) {
		OrgUnitCapacityFilterVO theFilter = (OrgUnitCapacityFilterVO) aChartContext;

		FormContext theContext = getFormContext();
		// costType can never be null
		if (!theContext.checkAll()) {
			return;
		}
		Boolean theValue = (Boolean) theContext.getField(USE_CHILDREN).getValue();
		// Both choices are saved in fields so the next form build preselects them.
		useChildren = Utils.isTrue(theValue);
		// The select field's value is a collection, and its single element is taken as the cost
		// type.
		costType = (CostType) CollectionUtil.getSingleValueFrom(theContext.getField(COST_TYPE).getValue());
		theFilter.setOrgUnit((POSOrgUnit) this.getModel());
		theFilter.setCostType(costType);
		// The raw field value is passed on. setUseChildren normalises it through Utils.isTrue.
		theFilter.setUseChildren(theValue);
	}

	/**
	 * Traverses up to depth 6 from the given root and returns only the CostType elements found.
	 */
	protected List<CostType> getCostTypeOptions(StructuredElement aRoot) {
		AllElementVisitor theVisitor = new AllElementVisitor() {
			@Override
			public boolean onVisit(StructuredElement anElement, int aDepth) {
				// Only CostType elements go to the collecting super implementation. Other elements
				// return true, so the traversal still goes below them.
				if (anElement instanceof CostType) {
					return super.onVisit(anElement, aDepth);
				}
				return true;
			}
		};
		TraversalFactory.traverse(aRoot, theVisitor, 6);
		// A typed view over the visitor's collected elements, restricted to CostType.
		return CollectionUtil.dynamicCastView(CostType.class, theVisitor.getElements());
	}

}
