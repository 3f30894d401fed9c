// Stand-in for the host framework: a group of commands that access rights are granted for.
package com.cyrarix.tool.boundsec;

public interface BoundCommandGroup {

	/**
	 * The identifier of the group.
	 */
	String getID();
}
