// Stand-in for the host framework: base of form fields; holds value, initial value, constraints and listeners.
package com.cyrarix.layout.form.model;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Objects;

import com.cyrarix.layout.form.CheckException;
import com.cyrarix.layout.form.Constraint;
import com.cyrarix.layout.form.FormField;
import com.cyrarix.layout.form.ValueListener;

public abstract class AbstractFormField extends AbstractFormMember implements FormField {

	/** Error message of a missing mandatory value. */
	private static final String MANDATORY_ERROR = "The value is mandatory.";

	/** Error message of a value a constraint refused without a message. */
	private static final String INVALID_ERROR = "The value is invalid.";

	private Object _value;

	private Object _initialValue;

	private boolean _mandatory;

	private boolean _disabled;

	private String _error;

	private final List<ValueListener> _listeners = new ArrayList<>();

	private final List<Constraint> _constraints = new ArrayList<>();

	/**
	 * Creates a field with the given name.
	 */
	protected AbstractFormField(String name) {
		super(name);
	}

	@Override
	public Object getValue() {
		return _value;
	}

	@Override
	public void setValue(Object value) {
		Object oldValue = _value;
		_value = value;
		if (!Objects.equals(oldValue, value)) {
			for (ValueListener listener : new ArrayList<>(_listeners)) {
				listener.valueChanged(this, oldValue, value);
			}
		}
	}

	@Override
	public void initializeField(Object value) {
		_value = value;
		_initialValue = value;
		_error = null;
	}

	@Override
	public boolean isChanged() {
		return !Objects.equals(_value, _initialValue);
	}

	@Override
	public void addValueListener(ValueListener listener) {
		if (!_listeners.contains(listener)) {
			_listeners.add(listener);
		}
	}

	@Override
	public void removeValueListener(ValueListener listener) {
		_listeners.remove(listener);
	}

	@Override
	public void addConstraint(Constraint constraint) {
		_constraints.add(constraint);
	}

	@Override
	public void removeConstraint(Constraint constraint) {
		_constraints.remove(constraint);
	}

	@Override
	public boolean isMandatory() {
		return _mandatory;
	}

	@Override
	public void setMandatory(boolean mandatory) {
		_mandatory = mandatory;
	}

	@Override
	public boolean isDisabled() {
		return _disabled;
	}

	@Override
	public void setDisabled(boolean disabled) {
		_disabled = disabled;
	}

	@Override
	public boolean isActive() {
		return isVisible() && !isImmutable() && !isDisabled();
	}

	@Override
	public boolean check() {
		_error = null;
		Object value = getValue();
		if (_mandatory && isEmptyValue(value)) {
			_error = MANDATORY_ERROR;
			return false;
		}
		for (Constraint constraint : new ArrayList<>(_constraints)) {
			try {
				if (!constraint.check(value)) {
					_error = INVALID_ERROR;
					return false;
				}
			} catch (CheckException ex) {
				_error = ex.getMessage() != null ? ex.getMessage() : INVALID_ERROR;
				return false;
			}
		}
		return true;
	}

	/**
	 * Whether the given value counts as missing for a mandatory field.
	 */
	protected boolean isEmptyValue(Object value) {
		if (value == null) {
			return true;
		}
		if (value instanceof CharSequence) {
			return ((CharSequence) value).length() == 0;
		}
		if (value instanceof Collection) {
			return ((Collection<?>) value).isEmpty();
		}
		return false;
	}

	@Override
	public boolean hasError() {
		return _error != null;
	}

	@Override
	public String getError() {
		return _error;
	}
}
