// Stand-in for the host framework: creates the selection model of a component.
package com.cyrarix.mig.html;

public class SelectionModelFactory {

	/**
	 * A new selection model for the given owner; by default one for any number of objects.
	 */
	public SelectionModel newSelectionModel(SelectionModelOwner owner) {
		return new DefaultMultiSelectionModel(owner);
	}
}
