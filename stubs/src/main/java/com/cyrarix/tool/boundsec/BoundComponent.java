// Stand-in for the host framework: a component that decides whether the current user may see an object in it.
package com.cyrarix.tool.boundsec;

public interface BoundComponent extends BoundChecker {

	/**
	 * Whether the current user may see the given object in this component.
	 */
	boolean allow(Object model);
}
