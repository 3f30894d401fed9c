// Stand-in for the host framework: a container whose members are shown as a row, in the order they were added.
package com.cyrarix.layout.form.model;

import com.cyrarix.layout.ResourceView;

public class FormArray extends AbstractFormContainer {

	/**
	 * Creates an empty array whose labels come from the given resources.
	 */
	public FormArray(String name, ResourceView resources) {
		super(name, resources);
	}
}
