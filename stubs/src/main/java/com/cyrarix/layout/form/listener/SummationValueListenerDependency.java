// Stand-in for the host framework: keeps a field holding the sum of the numbers in other fields.
package com.cyrarix.layout.form.listener;

import com.cyrarix.layout.form.FormField;
import com.cyrarix.layout.form.ValueListener;

public class SummationValueListenerDependency implements ValueListener {

	private final FormField[] _summands;

	private final FormField _sum;

	/**
	 * Creates the dependency of the given sum field on the given summand fields.
	 */
	public SummationValueListenerDependency(FormField[] summands, FormField sum) {
		_summands = summands.clone();
		_sum = sum;
	}

	/**
	 * Sets the sum of the summands and starts listening to them; a change of one sets the sum.
	 */
	public void attach() {
		for (FormField summand : _summands) {
			summand.addValueListener(this);
		}
		updateSum();
	}

	/**
	 * Stops listening to the summands.
	 */
	public void detach() {
		for (FormField summand : _summands) {
			summand.removeValueListener(this);
		}
	}

	@Override
	public void valueChanged(FormField field, Object oldValue, Object newValue) {
		updateSum();
	}

	private void updateSum() {
		if (_sum == null) {
			return;
		}
		double sum = 0;
		for (FormField summand : _summands) {
			Object value = summand.getValue();
			if (value instanceof Number) {
				sum += ((Number) value).doubleValue();
			}
		}
		_sum.setValue(Double.valueOf(sum));
	}
}
