// Stand-in for the host framework: the window of a user interaction; holds the dialogs opened in it.
package com.cyrarix.layout;

import java.util.ArrayList;
import java.util.List;

public class WindowScope {

	private final List<Object> _dialogs = new ArrayList<>();

	/**
	 * Opens the given dialog in this window.
	 */
	public void openDialog(Object dialog) {
		_dialogs.add(dialog);
	}

	/**
	 * Closes the given dialog.
	 */
	public void closeDialog(Object dialog) {
		_dialogs.remove(dialog);
	}

	/**
	 * The dialogs open in this window (a live list).
	 */
	public List<Object> getDialogs() {
		return _dialogs;
	}
}
