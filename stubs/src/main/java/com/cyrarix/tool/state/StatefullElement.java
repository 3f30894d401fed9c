// Stand-in for the host framework: an object with a state of a state machine.
package com.cyrarix.tool.state;

public interface StatefullElement {

	/**
	 * The current state.
	 */
	ElementState getState();

	/**
	 * Sets the current state.
	 */
	void setState(ElementState state);
}
