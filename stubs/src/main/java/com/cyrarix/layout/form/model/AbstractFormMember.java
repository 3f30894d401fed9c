// Stand-in for the host framework: base of form members; holds name, parent, label, flags and properties.
package com.cyrarix.layout.form.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.cyrarix.basic.col.TypedAnnotatable;
import com.cyrarix.layout.form.FormContainer;
import com.cyrarix.layout.form.FormMember;

public abstract class AbstractFormMember implements FormMember {

	private final String _name;

	private FormContainer _parent;

	private String _label;

	private boolean _visible = true;

	private boolean _immutable;

	private Object _stableIdMarker;

	private final Map<TypedAnnotatable.Property<?>, Object> _properties = new HashMap<>();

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
	public boolean isVisible() {
		return _visible;
	}

	@Override
	public void setVisible(boolean visible) {
		_visible = visible;
	}

	@Override
	public boolean isImmutable() {
		return _immutable || (_parent != null && _parent.isImmutable());
	}

	@Override
	public void setImmutable(boolean immutable) {
		_immutable = immutable;
	}

	@Override
	public void setStableIdSpecialCaseMarker(Object marker) {
		_stableIdMarker = marker;
	}
	/**
	 * The value of the given property of this member, or null if it was not set.
	 */
	@SuppressWarnings("unchecked")
	public <T> T get(TypedAnnotatable.Property<T> property) {
		return (T) _properties.get(property);
	}

	/**
	 * Sets the value of the given property of this member.
	 *
	 * @return The former value.
	 */
	@SuppressWarnings("unchecked")
	public <T> T set(TypedAnnotatable.Property<T> property, T value) {
		return (T) _properties.put(property, value);
	}

	@Override
	public String toString() {
		return getClass().getSimpleName() + "(" + _name + ")";
	}
}
