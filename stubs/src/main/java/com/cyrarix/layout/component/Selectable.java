// Stand-in for the host framework: a component that has a selected object.
package com.cyrarix.layout.component;

import com.cyrarix.basic.config.ConfigurationItem;

public interface Selectable {

	/**
	 * Configuration of a component with a selection.
	 */
	interface SelectableConfig extends ConfigurationItem {
		// No further properties.
	}

	/**
	 * The currently selected object, or null.
	 */
	Object getSelected();

	/**
	 * Sets the selected object.
	 */
	void setSelected(Object selection);
}
