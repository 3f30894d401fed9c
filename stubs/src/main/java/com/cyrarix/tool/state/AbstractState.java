// Stand-in for the host framework: base of element states (key, successors, step for ordering, owner types).
package com.cyrarix.tool.state;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import com.cyrarix.base.merge.Validator;

public abstract class AbstractState implements ElementState {

	private final String _key;

	private final List<?> _successors;

	private final Integer _step;

	private final Set<?> _owners;

	/**
	 * Creates a state.
	 *
	 * @param key
	 *        The key of the state.
	 * @param successors
	 *        The following states, as states or as their keys.
	 * @param step
	 *        The position of the state in the order of states.
	 * @param owners
	 *        The names of the types whose elements can have this state.
	 */
	public AbstractState(String key, List<?> successors, Integer step, Set<?> owners) {
		_key = key;
		_successors = successors == null ? Collections.emptyList() : new ArrayList<>(successors);
		_step = step;
		_owners = owners == null ? Collections.emptySet() : new HashSet<>(owners);
	}

	@Override
	public String getKey() {
		return _key;
	}

	@Override
	public List<ElementState> getSuccessors() {
		List<ElementState> result = new ArrayList<>(_successors.size());
		for (Object successor : _successors) {
			if (successor instanceof ElementState) {
				result.add((ElementState) successor);
			} else if (successor != null) {
				result.add(StateManager.getManager().getState(successor.toString()));
			}
		}
		return result;
	}

	/**
	 * The validator that must accept an element before it changes into this state, or null if no
	 * check is needed.
	 */
	protected Validator validateForStateChange() {
		return null;
	}

	@Override
	public int compareTo(ElementState other) {
		int step = _step == null ? 0 : _step.intValue();
		int otherStep = other instanceof AbstractState && ((AbstractState) other)._step != null
			? ((AbstractState) other)._step.intValue() : 0;
		int result = Integer.compare(step, otherStep);
		return result != 0 ? result : _key.compareTo(other.getKey());
	}

	@Override
	public String toString() {
		return _key + "(step " + _step + ", owners " + _owners + ")";
	}
}
