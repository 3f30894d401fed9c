// Stand-in for the host framework: builds a set.
package com.cyrarix.basic.col;

import java.util.LinkedHashSet;
import java.util.Set;

public class SetBuilder<T> {

	private final Set<T> _set = new LinkedHashSet<>();

	/**
	 * A new set of the elements added so far.
	 */
	public Set<T> toSet() {
		return new LinkedHashSet<>(_set);
	}
}
