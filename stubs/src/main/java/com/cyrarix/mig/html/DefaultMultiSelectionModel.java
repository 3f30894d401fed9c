// Stand-in for the host framework: a selection of any number of objects.
package com.cyrarix.mig.html;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

public class DefaultMultiSelectionModel extends SelectionModel {

	private final SelectionModelOwner _owner;

	private final Set<Object> _selection = new LinkedHashSet<>();

	/**
	 * Creates an empty selection of the given owner.
	 */
	public DefaultMultiSelectionModel(SelectionModelOwner owner) {
		_owner = owner;
	}

	/**
	 * The owner of this selection.
	 */
	public SelectionModelOwner getOwner() {
		return _owner;
	}

	@Override
	public Set<?> getSelection() {
		return Collections.unmodifiableSet(new LinkedHashSet<>(_selection));
	}

	/**
	 * Selects or deselects the given object; objects that can't be selected are ignored.
	 */
	@Override
	public void setSelected(Object object, boolean selected) {
		if (selected) {
			if (isSelectable(object)) {
				_selection.add(object);
			}
		} else {
			_selection.remove(object);
		}
	}

	@Override
	public void clear() {
		_selection.clear();
	}
}
