/*
 * Looks up the capacity limit of one year for whatever filter the context component currently
 * shows. The year string becomes an adjusted date, the cost type and org units are read from the
 * component's model in the same way the capacity table reads them, and CostTypeHelper supplies the
 * cost type values for the one-year range starting there. The first value for that date is the
 * limit. The model is read again on every call, so limits always match the current filter.
 */
package com.cyrarix.project.cost.layout.orgUnit;

import com.cyrarix.basic.DateUtil;
import com.cyrarix.knowledge.wrap.currency.Amount;
import com.cyrarix.mig.html.layout.LayoutComponent;
import com.cyrarix.project.cost.layout.model.CostTypePlanningComponent;
import com.cyrarix.project.cost.model.CostType;
import com.cyrarix.project.cost.model.util.CostTypeHelper;
import com.cyrarix.project.pos.orgUnit.POSOrgUnit;

import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Accessor to compute the capacity limit values for a organizational unit.
 */
public class OrgUnitCapacityLimitAccessor {

	/**
	 * Its model must be the filter value object that the table model builder casts to.
	 */
	private LayoutComponent contextComponent;

	/**
	 * Creates a new {@link OrgUnitCapacityLimitAccessor}.
	 */
	public OrgUnitCapacityLimitAccessor(LayoutComponent contextComponent) {
		this.contextComponent = contextComponent;
	}

	/**
	 * Returns the capacity limit for the given year.
	 * 
	 * @param year
	 *            The year String in the format returned from {@link DateUtil#getYearAsStringFor(Date)}
	 * @return may be <code>null</code>
	 */
	public Amount getLimit(String year) {
		Date date = getDateFromString(year);
		Map<Date, List<CostTypeHelper.CostTypeValue>> values = getLimitValueForDate(date);

		// No entry for the date or an empty list both give null; if there are several values, only
		// the first counts.
		if (values.get(date) != null) {
			List<CostTypeHelper.CostTypeValue> packedLimitValue = values.get(date);

			if (!packedLimitValue.isEmpty()) {
				return packedLimitValue.get(0).value;
			}
		}

		return null;
	}

	/** Converts the given String to a Date {@link DateUtil#createYear(String)}. */
	private Date getDateFromString(String year) {
		// Adjusted in the same way as createData's start date, so a year string is turned into the
		// same Date used as a key there.
		return CostTypePlanningComponent.adjustDate(DateUtil.createYear(year));
	}

	/**
	 * Determines the capacity limits for the given date.
	 * 
	 * @param date
	 *            The date to get the values form
	 * 
	 * @return The capacity limits {@code List} for the given date
	 */
	private Map<Date, List<CostTypeHelper.CostTypeValue>> getLimitValueForDate(Date date) {
		CostType costType =
			OrgUnitCapacityHelper.OrgUnitCapacityTableModelBuilder.getCostType(this.contextComponent.getModel(), this.contextComponent);
		List<POSOrgUnit> orgUnits =
			OrgUnitCapacityHelper.OrgUnitCapacityTableModelBuilder.getOrgUnits(this.contextComponent.getModel(), this.contextComponent);
		// Queries the half-open range from the date to one year later, so a single yearly key is
		// expected.
		return CostTypeHelper.getInstance().getCostTypeValues(costType, orgUnits, date, DateUtil.addYears(date, 1));
	}

}
