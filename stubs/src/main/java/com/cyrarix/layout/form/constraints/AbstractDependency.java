// Stand-in for the host framework: a check on the values of several form fields that depend on each other.
package com.cyrarix.layout.form.constraints;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import com.cyrarix.layout.form.CheckException;
import com.cyrarix.layout.form.Constraint;
import com.cyrarix.layout.form.FormField;

public abstract class AbstractDependency {

	private final FormField[] _fields;

	private final boolean _asWarning;

	private final List<Constraint> _attached = new ArrayList<>();

	/**
	 * Creates a dependency between the given fields whose failures are errors.
	 */
	public AbstractDependency(FormField[] fields) {
		this(fields, false);
	}

	/**
	 * Creates a dependency between the given fields whose failures are errors or warnings.
	 */
	public AbstractDependency(FormField[] fields, boolean asWarning) {
		_fields = fields.clone();
		_asWarning = asWarning;
	}

	/**
	 * The field at the given index.
	 */
	protected FormField get(int index) {
		return _fields[index];
	}

	/**
	 * The number of related fields.
	 */
	protected int size() {
		return _fields.length;
	}

	/**
	 * Whether the dependency checks its fields (see {@link #attach()}).
	 */
	public boolean isAttached() {
		return !_attached.isEmpty();
	}

	/**
	 * Adds a constraint to each field that runs {@link #check(int, Object)} for it; a warning
	 * dependency adds warning constraints.
	 */
	public void attach() {
		if (isAttached()) {
			return;
		}
		List<FormField> fields = Arrays.asList(_fields);
		for (int i = 0; i < _fields.length; i++) {
			final int index = i;
			Constraint constraint = new Constraint() {
				@Override
				public boolean check(Object value) throws CheckException {
					return AbstractDependency.this.check(index, value);
				}

				@Override
				public Collection<FormField> reportDependencies() {
					return fields;
				}
			};
			if (_asWarning) {
				_fields[i].addWarningConstraint(constraint);
			} else {
				_fields[i].addConstraint(constraint);
			}
			_attached.add(constraint);
		}
	}

	/**
	 * Removes the constraints added by {@link #attach()}.
	 */
	public void detach() {
		for (int i = 0; i < _attached.size(); i++) {
			if (_asWarning) {
				_fields[i].removeWarningConstraint(_attached.get(i));
			} else {
				_fields[i].removeConstraint(_attached.get(i));
			}
		}
		_attached.clear();
	}

	/**
	 * Checks the value of the field with the given index against the other fields.
	 *
	 * @return Whether the value is valid.
	 * @throws CheckException
	 *         With the message to show, if the value is invalid.
	 */
	protected abstract boolean check(int checkedFieldIndex, Object value) throws CheckException;
}
