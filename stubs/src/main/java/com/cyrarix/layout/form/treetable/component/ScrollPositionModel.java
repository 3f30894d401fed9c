// Stand-in for the host framework: something whose scroll position (of a table) can be read and restored.
package com.cyrarix.layout.form.treetable.component;

import com.cyrarix.layout.table.control.IndexViewportState;

public interface ScrollPositionModel {

	/**
	 * The current scroll position.
	 */
	IndexViewportState getScrollPosition();

	/**
	 * Restores the given scroll position.
	 */
	void setScrollPosition(IndexViewportState scrollPosition);
}
