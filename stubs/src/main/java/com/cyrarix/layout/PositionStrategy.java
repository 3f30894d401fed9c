// Stand-in for the host framework: where a new object goes relative to a reference object.
package com.cyrarix.layout;

public enum PositionStrategy {

	/** Before the reference object. */
	BEFORE,

	/** After the reference object. */
	AFTER
}
