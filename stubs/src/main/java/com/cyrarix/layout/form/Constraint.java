// Stand-in for the host framework: a check a form field value must pass.
package com.cyrarix.layout.form;

import java.util.Collection;
import java.util.Collections;

public interface Constraint {

	/**
	 * Checks the given value.
	 *
	 * @return Whether the value is valid.
	 * @throws CheckException
	 *         With the message to show, if the value is invalid.
	 */
	boolean check(Object value) throws CheckException;

	/**
	 * The other fields whose values this check reads; a change of them makes a new check
	 * necessary.
	 */
	default Collection<FormField> reportDependencies() {
		return Collections.emptyList();
	}
}
