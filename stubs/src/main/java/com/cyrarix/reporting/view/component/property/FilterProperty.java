// Stand-in for the host framework: a named setting of a filter component with its form member; its value is the member's value.
package com.cyrarix.reporting.view.component.property;

import com.cyrarix.layout.form.FormField;
import com.cyrarix.layout.form.FormMember;
import com.cyrarix.tool.boundsec.BoundComponent;

public abstract class FilterProperty {

	private final String _name;

	private final BoundComponent _owner;

	private Object _initialValue;

	private FormMember _member;

	/**
	 * Creates a setting of the given name and initial value of the given component.
	 */
	public FilterProperty(String aName, Object anInitialValue, BoundComponent anOwner) {
		_name = aName;
		_initialValue = anInitialValue;
		_owner = anOwner;
	}

	/**
	 * The name of the setting (and of its form member).
	 */
	public String getName() {
		return _name;
	}

	/**
	 * The component the setting belongs to.
	 */
	public BoundComponent getOwner() {
		return _owner;
	}

	/**
	 * The value the form member starts with.
	 */
	public Object getInitialValue() {
		return _initialValue;
	}

	/**
	 * @see #getInitialValue()
	 */
	public void setInitialValue(Object aValue) {
		_initialValue = aValue;
	}

	/**
	 * The form member of the setting, created on first request.
	 */
	public FormMember getFormMember() {
		if (_member == null) {
			_member = createFormMember();
		}
		return _member;
	}

	/**
	 * The value of the setting: the value of its form field, the initial value before the member
	 * is created.
	 */
	public Object getValue() {
		if (_member instanceof FormField) {
			return ((FormField) _member).getValue();
		}
		return _initialValue;
	}

	/**
	 * Creates the form member of the setting, starting with the initial value.
	 */
	protected abstract FormMember createFormMember();

	@Override
	public String toString() {
		return getClass().getSimpleName() + "(" + _name + " = " + getValue() + ")";
	}

}
