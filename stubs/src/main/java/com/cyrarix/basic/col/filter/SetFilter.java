// Stand-in for the host framework: a filter accepting the members of a set.
package com.cyrarix.basic.col.filter;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

import com.cyrarix.basic.col.Filter;

public class SetFilter implements Filter<Object> {

	private final Set<?> _set;

	/**
	 * A filter accepting the members of the given collection (a set is used as it is, so later
	 * changes to it are seen).
	 */
	public SetFilter(Collection<?> members) {
		_set = members instanceof Set<?> ? (Set<?>) members : new HashSet<>(members);
	}

	@Override
	public boolean accept(Object anObject) {
		return _set.contains(anObject);
	}
}
