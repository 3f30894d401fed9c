// Stand-in for the host framework: checks that a value is given (not null, not empty text, not an empty collection).
package com.cyrarix.layout.form.constraints;

import java.util.Collection;
import java.util.Map;

import com.cyrarix.layout.form.CheckException;

public class GenericMandatoryConstraint extends AbstractConstraint {

	/** The single instance. */
	public static final GenericMandatoryConstraint SINGLETON = new GenericMandatoryConstraint();

	private GenericMandatoryConstraint() {
		// Singleton.
	}

	@Override
	public boolean check(Object value) throws CheckException {
		boolean empty = value == null
			|| (value instanceof CharSequence && ((CharSequence) value).toString().trim().isEmpty())
			|| (value instanceof Collection && ((Collection<?>) value).isEmpty())
			|| (value instanceof Map && ((Map<?, ?>) value).isEmpty());
		if (empty) {
			throw new CheckException("The value is mandatory.");
		}
		return true;
	}
}
