// Stand-in for the host framework: the topmost container of a form; holds its members by name and checks them.
package com.cyrarix.layout.form.model;

import java.util.Iterator;

import com.cyrarix.layout.ResourceView;
import com.cyrarix.layout.form.FormField;
import com.cyrarix.layout.form.FormMember;
import com.cyrarix.mig.html.layout.LayoutComponent;

public class FormContext extends FormGroup {

	/**
	 * Creates an empty form context.
	 */
	public FormContext(String name, ResourceView resources) {
		super(name, resources);
	}

	/**
	 * Creates a form context holding the given members.
	 */
	public FormContext(String name, ResourceView resources, FormMember[] members) {
		super(name, resources, members);
	}

	/**
	 * Creates an empty form context named after the given component, with its resources.
	 */
	public FormContext(LayoutComponent component) {
		this(component.getName().localName(), component.getResPrefix());
	}

	/**
	 * Checks all fields that can be edited.
	 *
	 * @return Whether no field has an error.
	 */
	public boolean checkAll() {
		boolean ok = true;
		for (Iterator<? extends FormField> it = getDescendantFields(); it.hasNext();) {
			FormField field = it.next();
			if (field.isImmutable()) {
				continue;
			}
			ok &= field.check();
		}
		return ok;
	}
}
