// Stand-in for the host framework: a setting of a filter component choosing some wrappers (a select field over all choosable elements).
package com.cyrarix.reporting.view.component.property;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import com.cyrarix.knowledge.wrap.Wrapper;
import com.cyrarix.layout.form.FormMember;
import com.cyrarix.layout.form.model.FormFactory;
import com.cyrarix.layout.form.model.SelectField;
import com.cyrarix.tool.boundsec.BoundComponent;

public class WrapperListProperty extends FilterProperty {

	private final boolean _mandatory;

	/**
	 * A setting of the given name whose value is the given list of wrappers.
	 *
	 * @param mandatory
	 *        Whether a value must be chosen.
	 * @param aComponent
	 *        The component showing the property.
	 */
	public WrapperListProperty(String aName, List<?> anInitialValue, boolean mandatory, BoundComponent aComponent) {
		super(aName, anInitialValue == null ? new ArrayList<>() : new ArrayList<>(anInitialValue), aComponent);
		_mandatory = mandatory;
	}

	/**
	 * The elements that can be chosen; none by default.
	 */
	protected List<? extends Wrapper> getAllElements() {
		return Collections.emptyList();
	}

	/**
	 * A multiple select field over {@link #getAllElements()}, starting with the initial value.
	 */
	@Override
	protected FormMember createFormMember() {
		SelectField theField = FormFactory.newSelectField(getName(), new ArrayList<>(getAllElements()), true, false);
		theField.setMandatory(_mandatory);
		Object theInitial = getInitialValue();
		if (theInitial instanceof Collection<?>) {
			theField.initSelection(new ArrayList<>((Collection<?>) theInitial));
		}
		return theField;
	}

}
