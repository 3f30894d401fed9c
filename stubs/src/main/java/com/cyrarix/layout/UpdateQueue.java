// Stand-in for the host framework: collects the updates of the display (no display in the stand-in).
package com.cyrarix.layout;

import java.util.ArrayList;
import java.util.List;

public class UpdateQueue {

	private final List<Object> _updates = new ArrayList<>();

	/**
	 * Adds an update.
	 */
	public void add(Object update) {
		_updates.add(update);
	}

}
