// Stand-in for the host framework: informed when the visibility of an object (e.g. a form member) changes.
package com.cyrarix.mig.html.layout;

import com.cyrarix.basic.listener.EventType;

public interface VisibilityListener {

	/**
	 * Called after the visibility of the given sender changed.
	 *
	 * @return Whether the event is passed on to further listeners.
	 */
	EventType.Bubble handleVisibilityChange(Object sender, Boolean oldVisibility, Boolean newVisibility);
}
