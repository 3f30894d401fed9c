// Stand-in for the host framework: decides which components are checked for unsaved changes before an action.
package com.cyrarix.layout.basic.check;

import com.cyrarix.mig.html.layout.LayoutComponent;

public interface CheckScopeProvider {

	/**
	 * The components to check before an action of the given component.
	 */
	CheckScope getCheckScope(LayoutComponent component);
}
