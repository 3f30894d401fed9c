// Stand-in for the host framework: a computation yielding a result.
package com.cyrarix.basic.util;

public interface Computation<T> {

	/**
	 * Runs the computation.
	 */
	T run();
}
