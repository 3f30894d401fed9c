// Stand-in for the host framework: while "use context dates" is checked, the start and end date fields show the dates of the model and are immutable.
package com.cyrarix.reporting.chart.gantt.component.form;

import java.util.Date;

import com.cyrarix.layout.form.FormField;
import com.cyrarix.layout.form.ValueListener;
import com.cyrarix.layout.form.model.ComplexField;

public abstract class AbstractContextDatesDependency implements ValueListener {

	private final FormField[] _dependentFields;

	private final ComplexField _fromField;

	private final ComplexField _toField;

	private final Object _model;

	/**
	 * Creates the dependency: the first of the given fields switches the context dates on; the
	 * others are the further fields whose change re-applies the dates.
	 */
	public AbstractContextDatesDependency(FormField[] someDependentFields, ComplexField aFromField, ComplexField aToField,
			Object aModel) {
		_dependentFields = someDependentFields;
		_fromField = aFromField;
		_toField = aToField;
		_model = aModel;
	}

	/**
	 * Listens to the dependent fields and applies the current state.
	 */
	public void attach() {
		for (FormField theField : _dependentFields) {
			if (theField != null) {
				theField.addValueListener(this);
			}
		}
		apply();
	}

	@Override
	public void valueChanged(FormField field, Object oldValue, Object newValue) {
		apply();
	}

	/**
	 * Sets the date fields to the context dates (and makes them immutable) while the switch is checked.
	 */
	protected void apply() {
		FormField theSwitch = _dependentFields.length == 0 ? null : _dependentFields[0];
		boolean theUseContext = theSwitch != null && Boolean.TRUE.equals(theSwitch.getValue());
		if (theUseContext) {
			Date[] theDates = getContextDates(_model);
			if (theDates != null) {
				_fromField.setValue(theDates[0]);
				_toField.setValue(theDates[1]);
			}
		}
		_fromField.setImmutable(theUseContext);
		_toField.setImmutable(theUseContext);
	}

	/**
	 * The start and end date of the given model, <code>null</code> if it has none.
	 */
	protected abstract Date[] getContextDates(Object aModel);

}
