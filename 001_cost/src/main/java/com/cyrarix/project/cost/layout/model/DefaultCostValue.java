/*
 * Wraps one year's cost value for a planning table row, as read by the component's default cost
 * provider, and builds that row's value field from it.
 */
package com.cyrarix.project.cost.layout.model;

import com.cyrarix.layout.form.FormField;

import java.util.Date;

class DefaultCostValue extends RowContext.CostValue {

	/**
	 * May be null; the sum value skips null entries.
	 */
	private final Double value;

	final CostTypePlanningComponent component;

	public DefaultCostValue(CostTypePlanningComponent component, Date date, Double value) {
		super(date);
		this.component = component;
		this.value = value;
	}

	public Double getValue() {
		return this.value;
	}

	@Override
	public FormField createValueField(CostProvider.CostContext rowContext) {
		return createValueField(rowContext, getValue());
	}
}
