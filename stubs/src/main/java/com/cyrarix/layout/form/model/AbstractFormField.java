// Stand-in for the host framework: base of form fields; holds value, initial value, constraints and listeners.
package com.cyrarix.layout.form.model;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import com.cyrarix.layout.form.CheckException;
import com.cyrarix.layout.form.Constraint;
import com.cyrarix.layout.form.FormField;
import com.cyrarix.layout.form.ValueListener;

public abstract class AbstractFormField extends AbstractFormMember implements FormField {

	/** A constraint every value passes (for callers that must give one). */
	public static final Constraint NO_CONSTRAINT = value -> true;

	/** Error message of a missing mandatory value. */
	private static final String MANDATORY_ERROR = "The value is mandatory.";

	/** Error message of a value a constraint refused without a message. */
	private static final String INVALID_ERROR = "The value is invalid.";

	private Object _value;

	private Object _initialValue;

	private boolean _disabled;

	private boolean _checked;

	private String _error;

	private List<String> _warnings = new ArrayList<>();

	private final List<ValueListener> _listeners = new ArrayList<>();

	private final List<ValueVetoListener> _vetoListeners = new ArrayList<>();

	private final List<Constraint> _constraints = new ArrayList<>();

	private final List<Constraint> _warningConstraints = new ArrayList<>();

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
	public boolean hasValue() {
		return !isEmptyValue(getValue());
	}

	@Override
	public void setValue(Object value) {
		for (ValueVetoListener vetoListener : new ArrayList<>(_vetoListeners)) {
			vetoListener.checkVeto(this, value);
		}
		Object oldValue = _value;
		_value = value;
		_checked = false;
		if (!Objects.equals(oldValue, value)) {
			for (ValueListener listener : new ArrayList<>(_listeners)) {
				listener.valueChanged(this, oldValue, value);
			}
		}
	}

	@Override
	public void initializeField(Object value) {
		Object oldValue = _value;
		_value = value;
		_initialValue = value;
		_error = null;
		_warnings = new ArrayList<>();
		_checked = false;
		// A new value is announced as by setValue; it does not count as a change of the user.
		if (!Objects.equals(oldValue, value)) {
			for (ValueListener listener : new ArrayList<>(_listeners)) {
				listener.valueChanged(this, oldValue, value);
			}
		}
	}

	@Override
	public boolean isChanged() {
		return !isTransient() && !Objects.equals(_value, _initialValue);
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
	public void addValueVetoListener(ValueVetoListener listener) {
		if (!_vetoListeners.contains(listener)) {
			_vetoListeners.add(listener);
		}
	}

	@Override
	public void removeValueVetoListener(ValueVetoListener listener) {
		_vetoListeners.remove(listener);
	}

	@Override
	public void addConstraint(Constraint constraint) {
		_constraints.add(constraint);
		_checked = false;
	}

	@Override
	public void removeConstraint(Constraint constraint) {
		_constraints.remove(constraint);
		_checked = false;
	}

	@Override
	public List<Constraint> getConstraints() {
		return Collections.unmodifiableList(_constraints);
	}

	@Override
	public void addWarningConstraint(Constraint constraint) {
		_warningConstraints.add(constraint);
		_checked = false;
	}

	@Override
	public void removeWarningConstraint(Constraint constraint) {
		_warningConstraints.remove(constraint);
		_checked = false;
	}

	@Override
	public List<Constraint> getWarningConstraints() {
		return Collections.unmodifiableList(_warningConstraints);
	}

	@Override
	public void setWarnings(List<String> warnings) {
		_warnings = warnings == null ? new ArrayList<>() : new ArrayList<>(warnings);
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
		_checked = true;
		_error = null;
		_warnings = new ArrayList<>();
		Object value = getValue();
		if (isMandatory() && isEmptyValue(value)) {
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
		for (Constraint constraint : new ArrayList<>(_warningConstraints)) {
			try {
				if (!constraint.check(value)) {
					_warnings.add(INVALID_ERROR);
				}
			} catch (CheckException ex) {
				_warnings.add(ex.getMessage() != null ? ex.getMessage() : INVALID_ERROR);
			}
		}
		return true;
	}

	@Override
	public boolean checkConstraints() {
		return check();
	}

	@Override
	public boolean checkWithAllDependencies() {
		Set<FormField> fields = new LinkedHashSet<>();
		fields.add(this);
		collectDependencies(_constraints, fields);
		collectDependencies(_warningConstraints, fields);
		boolean ok = true;
		for (FormField field : fields) {
			ok &= field.check();
		}
		return ok;
	}

	private static void collectDependencies(List<Constraint> constraints, Set<FormField> fields) {
		for (Constraint constraint : constraints) {
			Collection<FormField> dependencies = constraint.reportDependencies();
			if (dependencies != null) {
				for (FormField dependency : dependencies) {
					if (dependency != null) {
						fields.add(dependency);
					}
				}
			}
		}
	}

	@Override
	public boolean isCheckRequired(boolean includeWarnings) {
		return !_checked || (includeWarnings && !_warningConstraints.isEmpty());
	}

	@Override
	public boolean isValid() {
		if (!_checked) {
			check();
		}
		return _error == null;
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

	/**
	 * Sets the error found by a check of a subclass.
	 */
	protected void setError(String error) {
		_error = error;
	}
}
