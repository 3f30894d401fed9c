// Stand-in for the host framework: a yes/no setting of a filter component (a checkbox).
package com.cyrarix.reporting.view.component.property;

import com.cyrarix.layout.form.FormMember;
import com.cyrarix.layout.form.model.FormFactory;
import com.cyrarix.tool.boundsec.BoundComponent;

public class BooleanProperty extends FilterProperty {

	/**
	 * Creates a setting of the given name and initial value of the given component.
	 */
	public BooleanProperty(String aName, Boolean anInitialValue, BoundComponent anOwner) {
		super(aName, anInitialValue, anOwner);
	}

	@Override
	protected FormMember createFormMember() {
		return FormFactory.newBooleanField(getName(), Boolean.TRUE.equals(getInitialValue()), false);
	}

}
