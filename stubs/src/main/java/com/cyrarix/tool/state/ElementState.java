// Stand-in for the host framework: a state of the element state machine (key, successors, order).
package com.cyrarix.tool.state;

import java.util.List;

public interface ElementState extends Comparable<ElementState> {

	/**
	 * The key (name) of the state.
	 */
	String getKey();

	/**
	 * The states that may follow this state.
	 */
	List<ElementState> getSuccessors();

	/**
	 * Whether the given state may follow this state.
	 */
	default boolean isValidSuccessor(ElementState successor) {
		return getSuccessors().contains(successor);
	}
}
