// Stand-in for the host framework: decides whether a coordinate of a stored row is selected by a query.
package com.cyrarix.perf.db;

public interface DBRowMatcher {

	/** Whether the given coordinate value is selected. */
	boolean matches(Object value);

}
