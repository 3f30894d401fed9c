/*
 * Edit form for cost-aware org units that adds an editable table of the unit's cost units beside
 * the attributes inherited from the POS edit component. Two configuration flags are read at
 * construction and passed to a CostUnitEditTableSupport, which builds the table field and later
 * stores it. The raw costUnits attribute is left out of the generic attribute fields so that only
 * the table edits it. The nested apply handler saves the generic attributes first and then the
 * cost units from the same form. The nested delete handler and rule disable deletion while the org
 * unit reports a delete veto.
 */
package com.cyrarix.project.cost.layout.orgUnit;

import com.cyrarix.basic.config.ConfigurationException;
import com.cyrarix.basic.config.InstantiationContext;
import com.cyrarix.basic.config.annotation.Name;
import com.cyrarix.basic.config.annotation.defaults.BooleanDefault;
import com.cyrarix.basic.config.annotation.defaults.StringDefault;
import com.cyrarix.basic.util.ResKey;
import com.cyrarix.element.layout.structured.StructuredElementApplyHandler;
import com.cyrarix.element.layout.structured.StructuredElementRemoveHandler;
import com.cyrarix.knowledge.wrap.Wrapper;
import com.cyrarix.layout.form.component.AbstractApplyCommandHandler;
import com.cyrarix.layout.form.model.FormContext;
import com.cyrarix.mig.html.layout.LayoutComponent;
import com.cyrarix.project.cost.layout.model.CostUnitEditTableSupport;
import com.cyrarix.project.cost.model.CostAwareOrgUnit;
import com.cyrarix.project.pos.layout.orgUnit.POSOrgUnitEditBasicsComponent;
import com.cyrarix.tool.execution.CombinedExecutabilityRule;
import com.cyrarix.tool.execution.ExecutabilityRule;
import com.cyrarix.tool.execution.ExecutableState;

import java.util.List;
import java.util.Map;
import java.util.Optional;

/**
 * Edit component for the {@link CostAwareOrgUnit}.
 * 
 */
public class CostOrgUnitEditBasicsComponent extends POSOrgUnitEditBasicsComponent {

	/**
	 * Name of the {@link FormField} holding the instance of {@link CostUnit}s.
	 */
	public static String FIELD_COST_UNITS = "_costUnits";

	/**
	 * XML attribute name of the flag that is passed as the first argument to
	 * CostUnitEditTableSupport.
	 */
	private static final String XML_NAME_USE_RELEVANT_COST_UNITS = "useRelevantCostUnits";

	/**
	 * Created once per component and shared by form creation and by OrgUnitApplyCommandHandler,
	 * which reaches it through the component.
	 */
	private CostUnitEditTableSupport costUnitSupport;

	private boolean useRelevantCostTypes;

	private boolean useHourlyRates;

	private static final String XML_NAME_USE_HOURLY_RATES = "useHourlyRates";

	/** 
	 * Create a {@link CostOrgUnitEditBasicsComponent} from configuration.
	 * 
	 * @param context
	 *        The instantiation context to report errors to.
	 * @param someAttrs
	 *        The component configuration.
	 */
	public CostOrgUnitEditBasicsComponent(InstantiationContext context, Config someAttrs) throws ConfigurationException {
		super(context, someAttrs);
		// The configuration is read only after the super constructor has run, and the support
		// object is built from both flags.
		this.useRelevantCostTypes = someAttrs.getUseRelevantCostUnits();
		this.useHourlyRates = someAttrs.getUseHourlyRates();
		this.costUnitSupport = new CostUnitEditTableSupport(this.useRelevantCostTypes, this.useHourlyRates);
	}

	/**
	 * Config interface of this component.
	 */
	public interface Config extends POSOrgUnitEditBasicsComponent.Config {

		/**
		 * Both flags default to true when the attribute is missing from the layout configuration.
		 */
		@Name(XML_NAME_USE_RELEVANT_COST_UNITS)
		@BooleanDefault(true)
		boolean getUseRelevantCostUnits();

		@Name(XML_NAME_USE_HOURLY_RATES)
		@BooleanDefault(true)
		boolean getUseHourlyRates();

		/**
		 * Makes the nested apply handler the default, so saving goes through the handler that also
		 * stores cost units.
		 */
		@Override
		@StringDefault(OrgUnitApplyCommandHandler.COMMAND_ID)
		String getApplyCommand();

		/**
		 * Makes the nested delete handler the default, which adds the delete-veto check.
		 */
		@Override
		@StringDefault(OrgUnitDeleteCommandHandler.COMMAND)
		String getDeleteCommand();
	}

	/**
	 * Creates a new {@link FormContext} with the table field for the cost units.
	 */
	@Override
	public FormContext createFormContext(boolean newMode, Wrapper attributed) {
		FormContext theContext = super.createFormContext(newMode, attributed);
		// Only a CostAwareOrgUnit model gets the table field. A null model or any other type
		// yields the plain form, and a later store then has no cost units to save.
		Object theModel = attributed;
		if (theModel instanceof CostAwareOrgUnit) {
			costUnitSupport.addCostUnitsTableField(this, theContext, FIELD_COST_UNITS, isInEditMode(),
				((CostAwareOrgUnit) theModel).getCostUnits());
		}
		return theContext;
	}

	/**
	 * Adds the cost units attribute to the list of excluded attributes. 
	 * 
	 * @see com.cyrarix.project.pos.layout.orgUnit.POSOrgUnitEditBasicsComponent#getExcludeList()
	 */
	@Override
	public List<String> getExcludeList() {
		List<String> theList = super.getExcludeList();
		// Adds the attribute name to the list returned by the super class, so its generic field is
		// not created next to the table.
		theList.add("costUnits");
		return theList;
	}

	/**
	 * Special deletion handler.
	 * 
	 * @see {@link AbstractCommandHandler} for details.
	 */
	public static class OrgUnitDeleteCommandHandler extends StructuredElementRemoveHandler {

		/**
		 * The ID of this command class
		 */
		public static final String COMMAND = "deleteOrgUnit";

		/**
		 * @see StructuredElementRemoveHandler#StructuredElementRemoveHandler(InstantiationContext,
		 *      StructuredElementRemoveHandler.Config)
		 */
		public OrgUnitDeleteCommandHandler(InstantiationContext context, StructuredElementRemoveHandler.Config config) {
			super(context, config);
		}

		/**
		 * Combines the rule of the super class with the {@link UsedCostUnitRule}.
		 */
		@Override
		public ExecutabilityRule createExecutabilityRule() {
			// Both rules must allow the command, so the veto check comes on top of the inherited
			// removal checks.
			return CombinedExecutabilityRule.combine(super.createExecutabilityRule(), UsedCostUnitRule.INSTANCE);
		}
	}

	/**
	 * {@link ExecutabilityRule} that computes the {@link ExecutableState} based on the delete veto
	 * of the model.
	 */
	public static class UsedCostUnitRule implements ExecutabilityRule {

		/**
		 * Singleton instance.
		 */
		public static final ExecutabilityRule INSTANCE = new UsedCostUnitRule();

		@Override
		public ExecutableState isExecutable(LayoutComponent aComponent, Object model, Map aSomeValues) {
			// Any model that is not a CostAwareOrgUnit hides the delete command instead of
			// disabling it.
			if (model instanceof CostAwareOrgUnit) {
				CostAwareOrgUnit orgUnit = (CostAwareOrgUnit) model;
				Optional<ResKey> veto = orgUnit.tDeleteVeto();
				if (veto.isPresent()) {
					// The veto key becomes the reason shown on the disabled command.
					return ExecutableState.createDisabledState(veto.get());
				}
				return ExecutableState.EXECUTABLE;
			}
			return ExecutableState.NOT_EXEC_HIDDEN;
		}
	}

	/**
	 * {@link AbstractCommandHandler} for orgUnits.
	 */
	public static class OrgUnitApplyCommandHandler extends StructuredElementApplyHandler {

		/**
		 * Name of the command.
		 */
		public static final String COMMAND_ID = "orgUnitApply";

		/**
		 * Creates an {@link OrgUnitApplyCommandHandler}.
		 * 
		 * @param config
		 *        Config for this instance.
		 */
		public OrgUnitApplyCommandHandler(InstantiationContext context, AbstractApplyCommandHandler.Config config) {
			super(context, config);
		}

		/**
		 * Calls the {@link CostUnitEditTableSupport#storeCostUnits(CostAwareOrgUnit, FormField)}
		 * 
		 * @see com.cyrarix.layout.form.component.AbstractApplyCommandHandler#storeChanges(com.cyrarix.mig.html.layout.LayoutComponent,
		 *      com.cyrarix.layout.form.model.FormContext, java.lang.Object)
		 */
		@Override
		protected boolean storeChanges(LayoutComponent aComp, FormContext aContext, Object aModel) {
			// The super class reports whether the generic attributes changed, so the cost units are
			// stored after them in any case; the result tells whether either store changed something.
			boolean theResult = super.storeChanges(aComp, aContext, aModel);
			if (aComp instanceof CostOrgUnitEditBasicsComponent && aModel instanceof CostAwareOrgUnit) {
				// store the cost units
				theResult =
					((CostOrgUnitEditBasicsComponent) aComp).costUnitSupport.storeCostUnits((CostAwareOrgUnit) aModel,
						aContext.getField(FIELD_COST_UNITS)) || theResult;
			}
			return theResult;
		}
	}

}
