// Stand-in for the host framework: a filter accepting every object.
package com.cyrarix.basic.col.filter;

import com.cyrarix.basic.col.Filter;

public class TrueFilter implements Filter<Object> {

	/**
	 * The only instance.
	 */
	public static final TrueFilter INSTANCE = new TrueFilter();

	@Override
	public boolean accept(Object anObject) {
		return true;
	}
}
