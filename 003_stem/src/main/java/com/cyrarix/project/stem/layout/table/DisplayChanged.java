package com.cyrarix.project.stem.layout.table;

import com.cyrarix.layout.table.TableViewModel;
import com.cyrarix.mig.html.layout.LayoutComponent;

/**
 * Event indicating that something about the table of a component has been changed.
 */
public class DisplayChanged {

	/**
	 * Component that sends the event.
	 */
	public final LayoutComponent _component;

	/**
	 * Table of the component that changed something relevant.
	 */
	public final TableViewModel _table;

	/**
	 * Creates a new {@link DisplayChanged}.
	 */
	public DisplayChanged(LayoutComponent component, TableViewModel table) {
		// Both values are final and set once, so receivers can tell which component's table
		// changed.
		super();
		_component = component;
		_table = table;
	}

}
