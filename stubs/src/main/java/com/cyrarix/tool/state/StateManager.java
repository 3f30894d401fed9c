// Stand-in for the host framework: the element states by key (created on first lookup) and state changes.
package com.cyrarix.tool.state;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import com.cyrarix.base.merge.MergeTreeNode;
import com.cyrarix.base.merge.Validator;

public class StateManager {

	/** Key of the state elements start in. */
	private static final String INIT_STATE = "project.state.init";

	/** Key of the state of finished elements. */
	private static final String FINISH_STATE = "project.state.finished";

	private static final StateManager INSTANCE = new StateManager();

	private final Map<String, ElementState> _states = new ConcurrentHashMap<>();

	private StateManager() {
		// Singleton.
	}

	/**
	 * The state manager.
	 */
	public static StateManager getManager() {
		return INSTANCE;
	}

	/**
	 * The state with the given key (created on first lookup); for null the
	 * {@link #getInitState() initial state}.
	 */
	public ElementState getState(String key) {
		String theKey = key == null ? INIT_STATE : key;
		return _states.computeIfAbsent(theKey, k -> new SimpleState(k));
	}

	/**
	 * Makes the given state the one of its key (the host's configuration of the state chart does
	 * this at start).
	 */
	public void defineState(ElementState state) {
		_states.put(state.getKey(), state);
	}

	/**
	 * The state elements start in.
	 */
	public ElementState getInitState() {
		return getState(INIT_STATE);
	}

	/**
	 * The state of finished elements.
	 */
	public ElementState getFinishState() {
		return getState(FINISH_STATE);
	}

	/**
	 * Sets the state with the given key on the given element.
	 */
	public void changeState(StatefullElement element, String key) {
		element.setState(getState(key));
	}

	/**
	 * Checks whether the given element may change into the given state; the returned node holds
	 * the messages of the check.
	 */
	public MergeTreeNode validate(Object element, ElementState state) {
		MergeTreeNode result = new MergeTreeNode(element);
		if (state instanceof AbstractState) {
			Validator validator = ((AbstractState) state).validateForStateChange();
			if (validator != null) {
				validator.validate(result);
			}
		}
		return result;
	}

	private static final class SimpleState extends AbstractState {

		SimpleState(String key) {
			super(key, null, null, null);
		}
	}
}
