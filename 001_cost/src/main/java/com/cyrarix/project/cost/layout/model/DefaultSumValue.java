/*
 * Adds up the cost values of a row's years, as handed in by the row, and shows the total as a
 * transient number field without fractions.
 */
package com.cyrarix.project.cost.layout.model;

import com.cyrarix.layout.form.FormField;
import com.cyrarix.layout.form.model.ComplexField;
import com.cyrarix.layout.form.model.FormFactory;

import java.text.Format;

class DefaultSumValue extends RowContext.SumValue<DefaultCostValue> {

	private double value;
	
	final CostTypePlanningComponent component;

	DefaultSumValue (CostTypePlanningComponent component) {
		this.component = component;
	}

	@Override
	public void add (DefaultCostValue costValue) {
		// Null values are skipped, so a row whose years hold no value shows a sum of 0.
		if (costValue.getValue() != null) {
			this.value += costValue.getValue();
		}
	}

	private double getValue() {
		return this.value;
	}

	@Override
	public FormField createSumField() {
		Format format = new RowContext.NoFractionFormat( getValue() );
		ComplexField result = FormFactory.newNumberField(getFieldName(), format, getValue(), true);
		result.setTransient(true);
		return result;
	}
}
