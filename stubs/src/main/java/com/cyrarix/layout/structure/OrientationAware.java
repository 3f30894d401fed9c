// Stand-in for the host framework: something laid out in a direction.
package com.cyrarix.layout.structure;

public interface OrientationAware {

	/**
	 * A layout direction.
	 */
	enum Orientation {
		/** Left to right. */
		HORIZONTAL,

		/** Top to bottom. */
		VERTICAL
	}

	/**
	 * The direction of the layout.
	 */
	Orientation getOrientation();
}
