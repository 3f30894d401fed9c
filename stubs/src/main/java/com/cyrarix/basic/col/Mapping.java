// Stand-in for the host framework: a function from one value to another.
package com.cyrarix.basic.col;

public interface Mapping<S, D> {

	/**
	 * The value the given value is mapped to.
	 */
	D map(S input);
}
