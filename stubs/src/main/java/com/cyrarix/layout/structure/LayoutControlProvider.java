// Stand-in for the host framework: creates the layout area of a component.
package com.cyrarix.layout.structure;

import com.cyrarix.mig.html.layout.LayoutComponent;

public interface LayoutControlProvider {

	/**
	 * Creates the layout areas of the child components.
	 */
	interface Strategy {

		/**
		 * The layout area of the given component.
		 */
		LayoutControl createLayout(LayoutComponent component);
	}

	/**
	 * The layout area of the given component.
	 */
	LayoutControl createLayoutControl(Strategy strategy, LayoutComponent component);
}
