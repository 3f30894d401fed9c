// Stand-in for the host framework: makes yes/no fields behave like radio buttons (at most one of them is yes).
package com.cyrarix.layout.form.listener;

import com.cyrarix.layout.form.FormField;
import com.cyrarix.layout.form.ValueListener;
import com.cyrarix.layout.form.model.BooleanField;

public class RadioButtonValueListenerDependency implements ValueListener {

	private final BooleanField[] _fields;

	private final boolean _allowNoSelection;

	private boolean _updating;

	/**
	 * Creates the dependency between the given fields.
	 *
	 * @param allowNoSelection
	 *        Whether all fields may be no; otherwise a field can't be switched to no by itself.
	 */
	public RadioButtonValueListenerDependency(BooleanField[] fields, boolean allowNoSelection) {
		_fields = fields.clone();
		_allowNoSelection = allowNoSelection;
	}

	/**
	 * Starts listening to the fields.
	 */
	public void attach() {
		for (BooleanField field : _fields) {
			field.addValueListener(this);
		}
	}

	/**
	 * Stops listening to the fields.
	 */
	public void detach() {
		for (BooleanField field : _fields) {
			field.removeValueListener(this);
		}
	}

	@Override
	public void valueChanged(FormField field, Object oldValue, Object newValue) {
		if (_updating) {
			return;
		}
		_updating = true;
		try {
			if (Boolean.TRUE.equals(newValue)) {
				for (BooleanField other : _fields) {
					if (other != field && other.getAsBoolean()) {
						other.setAsBoolean(false);
					}
				}
			} else if (!_allowNoSelection) {
				field.setValue(Boolean.TRUE);
			}
		} finally {
			_updating = false;
		}
	}
}
