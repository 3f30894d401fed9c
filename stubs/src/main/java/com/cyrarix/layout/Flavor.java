// Stand-in for the host framework: the variant in which an object's image is requested.
package com.cyrarix.layout;

public enum Flavor {

	/** The plain image. */
	DEFAULT
}
