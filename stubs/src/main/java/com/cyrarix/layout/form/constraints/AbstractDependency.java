// Stand-in for the host framework: a check on the values of several form fields that depend on each other.
package com.cyrarix.layout.form.constraints;

import com.cyrarix.layout.form.CheckException;
import com.cyrarix.layout.form.Constraint;
import com.cyrarix.layout.form.FormField;

public abstract class AbstractDependency {

	private final FormField[] _fields;

	private final boolean _asWarning;

	/**
	 * Creates a dependency between the given fields whose failures are errors.
	 */
	public AbstractDependency(FormField[] fields) {
		this(fields, false);
	}

	/**
	 * Creates a dependency between the given fields; asWarning marks failures as warnings only.
	 */
	public AbstractDependency(FormField[] fields, boolean asWarning) {
		_fields = fields.clone();
		_asWarning = asWarning;
	}

	/**
	 * The field at the given position of the array given at construction.
	 */
	protected FormField get(int index) {
		return _fields[index];
	}

	/**
	 * Attaches this dependency to its fields: each field checks it on its own value.
	 */
	public void attach() {
		for (int i = 0; i < _fields.length; i++) {
			final int index = i;
			_fields[i].addConstraint(new Constraint() {
				@Override
				public boolean check(Object value) throws CheckException {
					if (_asWarning) {
						try {
							AbstractDependency.this.check(index, value);
						} catch (CheckException ex) {
							// A warning does not make the value invalid.
						}
						return true;
					}
					return AbstractDependency.this.check(index, value);
				}
			});
		}
	}

	/**
	 * Checks the value of the field at the given position together with the other fields.
	 */
	protected abstract boolean check(int checkedFieldIndex, Object value) throws CheckException;
}
