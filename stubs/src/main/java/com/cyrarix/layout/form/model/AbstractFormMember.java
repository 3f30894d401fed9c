// Stand-in for the host framework: base of form members; holds name, parent, label, flags and properties.
package com.cyrarix.layout.form.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.cyrarix.basic.listener.EventType;
import com.cyrarix.layout.form.FormContainer;
import com.cyrarix.layout.form.FormMember;
import com.cyrarix.layout.form.template.ControlProvider;
import com.cyrarix.mig.html.layout.VisibilityListener;

public abstract class AbstractFormMember implements FormMember {

	private final String _name;

	private FormContainer _parent;

	private String _label;

	private String _tooltip;

	private String _cssClasses;

	private boolean _visible = true;

	private boolean _immutable;

	private boolean _mandatory;

	private boolean _transient;

	private boolean _inheritDeactivation = true;

	private ControlProvider _controlProvider;

	private Object _stableIdMarker;

	private final Map<Property<?>, Object> _properties = new HashMap<>();

	private final Map<EventType, List<Object>> _listeners = new LinkedHashMap<>();

	/**
	 * Creates a member with the given name.
	 */
	protected AbstractFormMember(String name) {
		_name = name;
	}

	@Override
	public String getName() {
		return _name;
	}

	@Override
	public FormContainer getParent() {
		return _parent;
	}

	@Override
	public void setParent(FormContainer parent) {
		_parent = parent;
	}

	@Override
	public String getRelativeName(FormContainer container) {
		List<String> names = new ArrayList<>();
		FormMember current = this;
		while (current != null && current != container) {
			names.add(current.getName());
			current = current.getParent();
		}
		Collections.reverse(names);
		return String.join(".", names);
	}

	@Override
	public String getQualifiedName() {
		FormContext formContext = getFormContext();
		if (formContext == this) {
			return _name;
		}
		return getRelativeName(formContext);
	}

	@Override
	public FormContext getFormContext() {
		FormMember current = this;
		while (current.getParent() != null) {
			current = current.getParent();
		}
		return current instanceof FormContext ? (FormContext) current : null;
	}

	@Override
	public String getLabel() {
		return _label != null ? _label : _name;
	}

	@Override
	public void setLabel(String label) {
		_label = label;
	}

	@Override
	public String getTooltip() {
		return _tooltip;
	}

	@Override
	public void setTooltip(String tooltip) {
		_tooltip = tooltip;
	}

	@Override
	public String getTooltipCaption() {
		// No caption can be set in the stand-in.
		return null;
	}

	@Override
	public void setCssClasses(String cssClasses) {
		_cssClasses = cssClasses;
	}

	@Override
	public boolean isVisible() {
		return _visible;
	}

	@Override
	public void setVisible(boolean visible) {
		boolean oldVisible = _visible;
		_visible = visible;
		if (oldVisible != visible) {
			for (Object listener : listeners(VISIBLE_PROPERTY)) {
				if (listener instanceof VisibilityListener) {
					((VisibilityListener) listener).handleVisibilityChange(this, Boolean.valueOf(oldVisible),
						Boolean.valueOf(visible));
				}
			}
		}
	}

	@Override
	public boolean isImmutable() {
		return _immutable || (_inheritDeactivation && _parent != null && _parent.isImmutable());
	}

	@Override
	public void setImmutable(boolean immutable) {
		_immutable = immutable;
	}

	@Override
	public boolean isMandatory() {
		return _mandatory;
	}

	@Override
	public void setMandatory(boolean mandatory) {
		_mandatory = mandatory;
	}

	@Override
	public boolean isTransient() {
		return _transient;
	}

	@Override
	public void setTransient(boolean isTransient) {
		_transient = isTransient;
	}

	@Override
	public void setInheritDeactivation(boolean inherit) {
		_inheritDeactivation = inherit;
	}

	@Override
	public ControlProvider getControlProvider() {
		return _controlProvider;
	}

	@Override
	public void setControlProvider(ControlProvider controlProvider) {
		_controlProvider = controlProvider;
	}

	@Override
	public void setStableIdSpecialCaseMarker(Object marker) {
		_stableIdMarker = marker;
	}

	/**
	 * The value of the given property of this member, or null if it was not set.
	 */
	@Override
	@SuppressWarnings("unchecked")
	public <T> T get(Property<T> property) {
		return (T) _properties.get(property);
	}

	/**
	 * Sets the value of the given property of this member.
	 *
	 * @return The former value.
	 */
	@Override
	@SuppressWarnings("unchecked")
	public <T> T set(Property<T> property, T value) {
		return (T) _properties.put(property, value);
	}

	@Override
	public boolean isSet(Property<?> property) {
		return _properties.containsKey(property);
	}

	@Override
	@SuppressWarnings("unchecked")
	public <T> T reset(Property<T> property) {
		return (T) _properties.remove(property);
	}

	@Override
	public void addListener(EventType type, Object listener) {
		List<Object> list = _listeners.computeIfAbsent(type, key -> new ArrayList<>());
		if (!list.contains(listener)) {
			list.add(listener);
		}
	}

	/**
	 * A copy of the listeners of the given event.
	 */
	protected List<Object> listeners(EventType type) {
		List<Object> list = _listeners.get(type);
		return list == null ? Collections.emptyList() : new ArrayList<>(list);
	}

	@Override
	public String toString() {
		return getClass().getSimpleName() + "(" + _name + ")";
	}
}
