// Stand-in for the host framework: a named group of form members.
package com.cyrarix.layout.form.model;

import com.cyrarix.layout.ResourceView;

public class FormGroup extends AbstractFormContainer {

	/**
	 * Creates a group with the given name whose labels come from the given resources.
	 */
	public FormGroup(String name, ResourceView resources) {
		super(name, resources);
	}
}
