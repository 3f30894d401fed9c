// Stand-in for the host framework: a form member that holds other members by name.
package com.cyrarix.layout.form;

import java.util.Collection;
import java.util.Iterator;

import com.cyrarix.layout.ResourceView;

public interface FormContainer extends FormMember {

	/**
	 * Adds the given member; a member with the same name is replaced.
	 */
	void addMember(FormMember member);

	/**
	 * Adds all given members.
	 */
	void addMembers(Collection<? extends FormMember> members);

	/**
	 * Removes the given member.
	 */
	void removeMember(FormMember member);

	/**
	 * Whether a direct member with the given name exists.
	 */
	boolean hasMember(String name);

	/**
	 * The direct member with the given name, or null.
	 */
	FormMember getMember(String name);

	/**
	 * The direct member with the given name if it is a field, otherwise null.
	 */
	FormField getField(String name);

	/**
	 * The direct member with the given name if it is a container, otherwise null.
	 */
	FormContainer getContainer(String name);

	/**
	 * The first member with the given name in this container or below it, or null.
	 */
	FormMember getFirstMemberRecursively(String name);

	/**
	 * The direct members in the order they were added.
	 */
	Iterator<? extends FormMember> getMembers();

	/**
	 * All fields in this container and below it.
	 */
	Iterator<? extends FormField> getDescendantFields();

	/**
	 * The resources the labels of the members are taken from.
	 */
	ResourceView getResources();
}
