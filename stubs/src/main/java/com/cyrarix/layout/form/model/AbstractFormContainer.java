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

public abstract class AbstractFormContainer extends AbstractFormMember implements FormContainer {

	private final Map<String, FormMember> _members = new LinkedHashMap<>();

	private ResourceView _resources;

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
		for (FormMember member : _members.values()) {
			if (member.isChanged()) {
				return true;
			}
		}
		return false;
	}
}
