// Stand-in for the host framework: the scope of the controls created for a component.
package com.cyrarix.layout.basic.component;

import com.cyrarix.mig.html.layout.LayoutComponent;

public class ControlSupport {

	private final LayoutComponent _component;

	private boolean _valid = true;

	/**
	 * Creates the scope of the given component (may be null).
	 */
	public ControlSupport(LayoutComponent component) {
		_component = component;
	}

	/**
	 * The component of this scope, or null.
	 */
	public LayoutComponent getComponent() {
		return _component;
	}

	/**
	 * Marks the controls of this scope as outdated.
	 */
	public void invalidate() {
		_valid = false;
	}

	/**
	 * Whether the controls of this scope are up to date.
	 */
	public boolean isValid() {
		return _valid;
	}
}
