// Stand-in for the host framework: a text for the display that is computed when it is shown.
package com.cyrarix.layout;

public interface DisplayValue {

	/**
	 * The text of this value in the given context.
	 */
	String get(DisplayContext context);
}
