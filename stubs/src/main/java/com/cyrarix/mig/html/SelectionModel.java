// Stand-in for the host framework: the selected objects of a table or tree.
package com.cyrarix.mig.html;

import java.util.Set;

public abstract class SelectionModel {

	/**
	 * The selected objects.
	 */
	public abstract Set<?> getSelection();

	/**
	 * Selects or deselects the given object.
	 */
	public abstract void setSelected(Object object, boolean selected);

	/**
	 * Deselects all objects.
	 */
	public abstract void clear();

	/**
	 * Whether the given object can be selected.
	 */
	public boolean isSelectable(Object object) {
		return true;
	}
}
