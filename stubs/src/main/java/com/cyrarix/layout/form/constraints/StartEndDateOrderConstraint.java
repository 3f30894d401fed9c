// Stand-in for the host framework: checks that a start date is not after the end date (or an end date not before the start date).
package com.cyrarix.layout.form.constraints;

import java.util.Collection;
import java.util.Collections;
import java.util.Date;

import com.cyrarix.layout.form.CheckException;
import com.cyrarix.layout.form.FormField;

public class StartEndDateOrderConstraint extends AbstractConstraint {

	private final FormField _other;

	private final boolean _isStart;

	/**
	 * Creates the check of a start date (against the given end date field) or of an end date
	 * (against the given start date field).
	 */
	public StartEndDateOrderConstraint(FormField other, boolean isStart) {
		_other = other;
		_isStart = isStart;
	}

	@Override
	public boolean check(Object value) throws CheckException {
		Object otherValue = _other.getValue();
		if (!(value instanceof Date) || !(otherValue instanceof Date)) {
			return true;
		}
		int comparison = ((Date) value).compareTo((Date) otherValue);
		if (_isStart && comparison > 0) {
			throw new CheckException("The start date must not be after the end date.");
		}
		if (!_isStart && comparison < 0) {
			throw new CheckException("The end date must not be before the start date.");
		}
		return true;
	}

	@Override
	public Collection<FormField> reportDependencies() {
		return Collections.singletonList(_other);
	}
}
