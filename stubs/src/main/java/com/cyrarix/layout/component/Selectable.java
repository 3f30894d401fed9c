// Stand-in for the host framework: a component that has a selected object.
package com.cyrarix.layout.component;

public interface Selectable {

	/**
	 * The currently selected object, or null.
	 */
	Object getSelected();

	/**
	 * Sets the selected object.
	 */
	void setSelected(Object selection);
}
