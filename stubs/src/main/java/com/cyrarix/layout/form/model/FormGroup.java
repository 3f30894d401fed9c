// Stand-in for the host framework: a named group of form members.
package com.cyrarix.layout.form.model;

import com.cyrarix.layout.ResourceView;
import com.cyrarix.layout.form.FormMember;

public class FormGroup extends AbstractFormContainer {

	private boolean _collapsed;

	/**
	 * Creates a group with the given name whose labels come from the given resources.
	 */
	public FormGroup(String name, ResourceView resources) {
		super(name, resources);
	}

	/**
	 * Creates a group holding the given members.
	 */
	public FormGroup(String name, ResourceView resources, FormMember[] members) {
		this(name, resources);
		if (members != null) {
			for (FormMember member : members) {
				addMember(member);
			}
		}
	}

	/**
	 * Whether the group is shown collapsed.
	 */
	public boolean isCollapsed() {
		return _collapsed;
	}

	/**
	 * Sets whether the group is shown collapsed.
	 */
	public void setCollapsed(boolean collapsed) {
		_collapsed = collapsed;
	}
}
