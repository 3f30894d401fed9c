// Stand-in for the host framework: the kind of an event listeners can register for (compared by identity).
package com.cyrarix.basic.listener;

public class EventType {

	/**
	 * What a listener's answer means for the further delivery of an event.
	 */
	public enum Bubble {

		/**
		 * The event goes on to the next listeners.
		 */
		BUBBLE
	}
}
