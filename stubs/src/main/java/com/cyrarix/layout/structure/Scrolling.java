// Stand-in for the host framework: whether a layout area scrolls.
package com.cyrarix.layout.structure;

public enum Scrolling {

	/** Scrolls when the content is larger than the area. */
	AUTO,

	/** Never scrolls. */
	NO,

	/** Always scrolls. */
	YES
}
