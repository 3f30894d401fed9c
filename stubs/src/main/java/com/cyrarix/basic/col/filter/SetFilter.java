// Stand-in for the host framework: a filter accepting the members of a set.
package com.cyrarix.basic.col.filter;

import java.util.Set;

import com.cyrarix.basic.col.Filter;

public class SetFilter implements Filter<Object> {

	private final Set<?> _set;

	/**
	 * A filter accepting the members of the given set.
	 */
	public SetFilter(Set<?> set) {
		_set = set;
	}

	@Override
	public boolean accept(Object anObject) {
		return _set.contains(anObject);
	}
}
