// Stand-in for the host framework: finds the object whose access rights apply to a model.
package com.cyrarix.tool.boundsec;

public interface SecurityObjectProvider {

	/**
	 * The object whose rights are checked for the given model and command group.
	 */
	BoundObject getSecurityObject(BoundChecker checker, Object model, BoundCommandGroup commandGroup);
}
