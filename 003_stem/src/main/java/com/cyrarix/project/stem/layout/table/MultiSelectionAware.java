package com.cyrarix.project.stem.layout.table;

import java.util.List;

/**
 * Interface indicating that a view model is able to export the content of its multi selection.
 * 
 */
public interface MultiSelectionAware {
	
	/**
	 * Returns the objects that are selected.
	 * 
	 * @return A list of elements that are part of the multi selection.
	 */
	public <T> List<T> getMultiSelection();
}
