// Stand-in for the host framework: the state of a popup dialog (its size and whether it is closed).
package com.cyrarix.layout.structure;

public interface PopupDialogModel {

	/**
	 * The size of the popup.
	 */
	DefaultLayoutData getLayoutData();

	/**
	 * Whether the popup has been closed.
	 */
	boolean isClosed();

	/**
	 * Closes the popup.
	 */
	void setClosed();
}
