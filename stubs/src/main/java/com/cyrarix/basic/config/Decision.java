// Stand-in for the host framework: a configured yes/no choice that may be left to the default.
package com.cyrarix.basic.config;

public enum Decision {

	/**
	 * Yes.
	 */
	TRUE,

	/**
	 * No.
	 */
	FALSE,

	/**
	 * Left to the default of the place it is used.
	 */
	DEFAULT
}
