/*
 * Plans budgets per cost unit for an org unit. The component accepts only CostAwareOrgUnit models
 * and offers every cost unit of that unit and its child units, in sorted order. It limits the
 * planned time span to the coming four years. The configuration drops the inherited Excel template
 * export command; all other behaviour comes from CostTypePlanningComponent.
 */
package com.cyrarix.project.cost.layout.project.budget;

import com.cyrarix.basic.config.ConfigurationException;
import com.cyrarix.basic.config.InstantiationContext;
import com.cyrarix.layout.form.model.SelectField;
import com.cyrarix.mig.html.layout.CommandRegistry;
import com.cyrarix.project.cost.layout.model.CostTypePlanningComponent;
import com.cyrarix.project.cost.model.CostAwareOrgUnit;
import com.cyrarix.project.cost.model.CostUnitInternal;

import java.lang.invoke.MethodHandles;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

import org.jfree.data.time.DateRange;

/**
 * Component for budgets.
 */
public class BudgetInputComponent extends CostTypePlanningComponent {

	/**
	 * Configuration of {@link BudgetInputComponent}.
	 */
	public interface Config extends CostTypePlanningComponent.Config {

		static MethodHandles.Lookup LOOKUP = MethodHandles.lookup();

		@Override
		public default void modifyIntrinsicCommands(CommandRegistry commands) {
			// Registers the inherited commands first, so that the removal below acts on the full
			// set.
			CostTypePlanningComponent.Config.super.modifyIntrinsicCommands(commands);

			/* No Excel template export for this component. */
			commands.unregisterHandler("exportExcelTemplateSheet");
		}
	}

	/**
	 * Creates a {@link BudgetInputComponent} from configuration.
	 */
	public BudgetInputComponent(InstantiationContext context, Config someAtts) throws ConfigurationException {
		super(context, someAtts);
	}

	@Override
	protected boolean supportsInternalModel(Object anObject) {
		return anObject instanceof CostAwareOrgUnit;
	}

	@Override
	protected List<CostUnitInternal> getCostUnits() {
		// Relies on supportsInternalModel: the cast in getOrgUnit holds only because the model is
		// restricted to CostAwareOrgUnit.
		return getCostUnits(getOrgUnit());
	}

	@Override
	protected SelectField createCostUnitField() {
		CostUnitInternal theCostUnit = getCostUnit();
		Object theModel = getModel();
		// Without an org unit model no cost unit field is created, and null is returned.
		if (theModel instanceof CostAwareOrgUnit) {
			List<CostUnitInternal> theCostUnits = getCostUnits((CostAwareOrgUnit) theModel);
			return createCostUnitField(theCostUnits, theCostUnit);
		}
		return null;
	}

	@Override
	protected DateRange getDataRange() {
		/* Show only the next four years in the data range. */
		Calendar cal = new GregorianCalendar();
		// The range starts at the current instant and ends at the same instant four years later;
		// it does not snap to year boundaries.
		Date start = cal.getTime();
		cal.add(Calendar.YEAR, 4);
		Date end = cal.getTime();
		return new DateRange(start, end);
	}

	/**
	 * @return All cost units of given org unit including those of child org units, sorted.
	 * @param orgUnit
	 *        The org unit to get the cost units of.
	 */
	public static List<CostUnitInternal> getCostUnits(CostAwareOrgUnit orgUnit) {
		// Sorting a fresh ArrayList leaves the collection returned by the org unit unchanged; the
		// order is the natural ordering of CostUnitInternal.
		List<CostUnitInternal> res = new ArrayList<>(orgUnit.getCostUnitsIncludingChildren());
		Collections.sort(res);
		return res;
	}

	public CostAwareOrgUnit getOrgUnit() {
		return (CostAwareOrgUnit) getModel();
	}

}
