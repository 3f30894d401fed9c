// Stand-in for the host framework: checks only the acting component itself for unsaved changes.
package com.cyrarix.layout.basic.check;

import java.util.Collections;

import com.cyrarix.mig.html.layout.LayoutComponent;

public class SelfCheckProvider implements CheckScopeProvider {

	/** The single instance. */
	public static final SelfCheckProvider INSTANCE = new SelfCheckProvider();

	@Override
	public CheckScope getCheckScope(LayoutComponent component) {
		return new CheckScope(Collections.singletonList(component));
	}
}
