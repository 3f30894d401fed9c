// Stand-in for the host framework: the name and version of an application part.
package com.cyrarix.basic;

import java.io.PrintStream;

public abstract class AbstractVersion {

	/**
	 * Prints the name of this part and its version (from the manifest of its jar, "unknown" when
	 * run from classes).
	 */
	public void printVersions(PrintStream out) {
		Package pkg = getClass().getPackage();
		String version = pkg == null ? null : pkg.getImplementationVersion();
		out.println(getClass().getName() + " " + (version == null ? "unknown" : version));
	}
}
