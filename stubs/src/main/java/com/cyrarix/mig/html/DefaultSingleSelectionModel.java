// Stand-in for the host framework: a selection of at most one object.
package com.cyrarix.mig.html;

import java.util.Collections;
import java.util.Set;

public class DefaultSingleSelectionModel extends SelectionModel {

	private final SelectionModelOwner _owner;

	private Object _selected;

	/**
	 * Creates an empty selection of the given owner.
	 */
	public DefaultSingleSelectionModel(SelectionModelOwner owner) {
		_owner = owner;
	}

	/**
	 * The owner of this selection.
	 */
	public SelectionModelOwner getOwner() {
		return _owner;
	}

	/**
	 * The selected object, or null.
	 */
	public Object getSingleSelection() {
		return _selected;
	}

	@Override
	public Set<?> getSelection() {
		return _selected == null ? Collections.emptySet() : Collections.singleton(_selected);
	}

	/**
	 * Selects the given object (replacing the former selection) or deselects it.
	 */
	@Override
	public void setSelected(Object object, boolean selected) {
		if (selected) {
			if (isSelectable(object)) {
				_selected = object;
			}
		} else if (object != null && object.equals(_selected)) {
			_selected = null;
		}
	}

	@Override
	public void clear() {
		_selected = null;
	}
}
