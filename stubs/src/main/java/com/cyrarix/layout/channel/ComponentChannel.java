// Stand-in for the host framework: a value of a component (e.g. its selection) that informs listeners when it changes.
package com.cyrarix.layout.channel;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import com.cyrarix.mig.html.layout.LayoutComponent;

public class ComponentChannel {

	/**
	 * Is informed when the value of a channel changes.
	 */
	public interface ChannelListener {

		/**
		 * Called after the value of the given channel changed.
		 */
		void handleNewValue(ComponentChannel sender, Object oldValue, Object newValue);
	}

	private final LayoutComponent _component;

	private final String _name;

	private final List<ChannelListener> _listeners = new ArrayList<>();

	private Object _value;

	/**
	 * Creates the channel with the given name of the given component.
	 */
	public ComponentChannel(LayoutComponent component, String name) {
		_component = component;
		_name = name;
	}

	/**
	 * The component of this channel.
	 */
	public LayoutComponent getComponent() {
		return _component;
	}

	/**
	 * The name of this channel.
	 */
	public String name() {
		return _name;
	}

	/**
	 * The current value.
	 */
	public Object get() {
		return _value;
	}

	/**
	 * Sets the value and informs the listeners if it changed.
	 *
	 * @return Whether the value changed.
	 */
	public boolean set(Object newValue) {
		Object oldValue = _value;
		if (Objects.equals(oldValue, newValue)) {
			return false;
		}
		_value = newValue;
		for (ChannelListener listener : new ArrayList<>(_listeners)) {
			listener.handleNewValue(this, oldValue, newValue);
		}
		return true;
	}

	/**
	 * Adds a listener.
	 */
	public boolean addListener(ChannelListener listener) {
		if (_listeners.contains(listener)) {
			return false;
		}
		return _listeners.add(listener);
	}

	@Override
	public String toString() {
		return _component + "." + _name + "=" + _value;
	}
}
