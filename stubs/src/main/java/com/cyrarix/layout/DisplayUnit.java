// Stand-in for the host framework: the unit of a display size.
package com.cyrarix.layout;

public enum DisplayUnit {

	/** Size in pixels. */
	PIXEL,

	/** Size in percent of the available space. */
	PERCENT
}
