// Stand-in for the host framework: gives the object whose access rights decide about a row of a grid.
package com.cyrarix.element.layout.grid;

import com.cyrarix.tool.boundsec.BoundObject;

public interface GridRowSecurityObjectProvider {

	/**
	 * The object whose rights decide about the given row object of the given grid, or null.
	 */
	BoundObject getSecurityObject(GridComponent component, Object rowObject);
}
