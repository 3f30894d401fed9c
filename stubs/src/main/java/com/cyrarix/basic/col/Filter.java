// Stand-in for the host framework: decides whether an object is accepted.
package com.cyrarix.basic.col;

public interface Filter<T> {

	/**
	 * Whether the given object is accepted.
	 */
	boolean accept(T anObject);
}
