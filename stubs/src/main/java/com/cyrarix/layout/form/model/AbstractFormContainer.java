// Stand-in for the host framework: base of form containers; holds its members by name in insertion order.
package com.cyrarix.layout.form.model;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.cyrarix.layout.ResourceView;
import com.cyrarix.layout.form.FormContainer;
import com.cyrarix.layout.form.FormField;
import com.cyrarix.layout.form.FormMember;
import com.cyrarix.layout.form.ValueListener;

public abstract class AbstractFormContainer extends AbstractFormMember implements FormContainer {

	private final Map<String, FormMember> _members = new LinkedHashMap<>();

	private ResourceView _resources;

	private final List<ValueListener> _valueListeners = new ArrayList<>();

	/**
	 * Creates a container with the given name and resources.
	 */
	protected AbstractFormContainer(String name, ResourceView resources) {
		super(name);
		_resources = resources;
	}

	@Override
	public void addMember(FormMember member) {
		FormMember former = _members.put(member.getName(), member);
		if (former != null && former != member) {
			former.setParent(null);
		}
		member.setParent(this);
		for (ValueListener listener : _valueListeners) {
			member.addValueListener(listener);
		}
	}

	/**
	 * Adds the given listener to all members (and to members added later).
	 */
	@Override
	public void addValueListener(ValueListener listener) {
		if (_valueListeners.contains(listener)) {
			return;
		}
		_valueListeners.add(listener);
		for (FormMember member : _members.values()) {
			member.addValueListener(listener);
		}
	}

	@Override
	public void removeValueListener(ValueListener listener) {
		_valueListeners.remove(listener);
		for (FormMember member : _members.values()) {
			member.removeValueListener(listener);
		}
	}

	@Override
	public void addMembers(Collection<? extends FormMember> members) {
		if (members == null) {
			return;
		}
		for (FormMember member : members) {
			addMember(member);
		}
	}

	@Override
	public void removeMember(FormMember member) {
		if (member != null && _members.get(member.getName()) == member) {
			_members.remove(member.getName());
			member.setParent(null);
			for (ValueListener listener : _valueListeners) {
				member.removeValueListener(listener);
			}
		}
	}

	@Override
	public boolean hasMember(String name) {
		return _members.containsKey(name);
	}

	@Override
	public FormMember getMember(String name) {
		return _members.get(name);
	}

	@Override
	public FormField getField(String name) {
		FormMember member = _members.get(name);
		return member instanceof FormField ? (FormField) member : null;
	}

	@Override
	public FormContainer getContainer(String name) {
		FormMember member = _members.get(name);
		return member instanceof FormContainer ? (FormContainer) member : null;
	}

	/**
	 * The direct members that are fields.
	 */
	public Iterator<FormField> getFields() {
		List<FormField> result = new ArrayList<>();
		for (FormMember member : _members.values()) {
			if (member instanceof FormField) {
				result.add((FormField) member);
			}
		}
		return result.iterator();
	}

	/**
	 * The direct members that are containers.
	 */
	public Iterator<FormContainer> getGroups() {
		List<FormContainer> result = new ArrayList<>();
		for (FormMember member : _members.values()) {
			if (member instanceof FormContainer) {
				result.add((FormContainer) member);
			}
		}
		return result.iterator();
	}

	/**
	 * The names of the direct members that are containers.
	 */
	public Iterator<String> getGroupNames() {
		List<String> result = new ArrayList<>();
		for (FormMember member : _members.values()) {
			if (member instanceof FormContainer) {
				result.add(member.getName());
			}
		}
		return result.iterator();
	}

	/**
	 * The fields in this container and below it whose value differs from their initial value.
	 */
	public Collection<FormMember> getChangedMembers() {
		List<FormMember> result = new ArrayList<>();
		for (Iterator<? extends FormField> it = getDescendantFields(); it.hasNext();) {
			FormField field = it.next();
			if (field.isChanged()) {
				result.add(field);
			}
		}
		return result;
	}

	@Override
	public FormMember getFirstMemberRecursively(String name) {
		FormMember direct = _members.get(name);
		if (direct != null) {
			return direct;
		}
		for (FormMember member : _members.values()) {
			if (member instanceof FormContainer) {
				FormMember result = ((FormContainer) member).getFirstMemberRecursively(name);
				if (result != null) {
					return result;
				}
			}
		}
		return null;
	}

	@Override
	public Iterator<? extends FormMember> getMembers() {
		return new ArrayList<>(_members.values()).iterator();
	}

	@Override
	public Iterator<? extends FormField> getDescendantFields() {
		List<FormField> fields = new ArrayList<>();
		collectFields(this, fields);
		return fields.iterator();
	}

	private static void collectFields(FormContainer container, List<FormField> fields) {
		for (Iterator<? extends FormMember> it = container.getMembers(); it.hasNext();) {
			FormMember member = it.next();
			if (member instanceof FormField) {
				fields.add((FormField) member);
			}
			if (member instanceof FormContainer) {
				collectFields((FormContainer) member, fields);
			}
		}
	}

	@Override
	public ResourceView getResources() {
		if (_resources != null) {
			return _resources;
		}
		return getParent() != null ? getParent().getResources() : null;
	}

	/**
	 * Sets the resources the labels of the members are taken from.
	 */
	public void setResources(ResourceView resources) {
		_resources = resources;
	}

	@Override
	public boolean isChanged() {
		if (isTransient()) {
			return false;
		}
		for (FormMember member : _members.values()) {
			if (member.isChanged()) {
				return true;
			}
		}
		return false;
	}
}
