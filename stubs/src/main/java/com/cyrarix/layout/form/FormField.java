// Stand-in for the host framework: a form member that holds a value, its checks and listeners.
package com.cyrarix.layout.form;

public interface FormField extends FormMember {

	/**
	 * The current value.
	 */
	Object getValue();

	/**
	 * Sets the current value and informs the value listeners.
	 */
	void setValue(Object value);

	/**
	 * Sets the initial value; afterwards the field is not changed.
	 */
	void initializeField(Object value);

	/**
	 * Adds a listener informed when the value changes.
	 */
	void addValueListener(ValueListener listener);

	/**
	 * Removes a listener added by {@link #addValueListener(ValueListener)}.
	 */
	void removeValueListener(ValueListener listener);

	/**
	 * Adds a constraint the value must fulfil.
	 */
	void addConstraint(Constraint constraint);

	/**
	 * Removes a constraint added by {@link #addConstraint(Constraint)}.
	 */
	void removeConstraint(Constraint constraint);

	/**
	 * Whether a value must be given.
	 */
	boolean isMandatory();

	/**
	 * Sets whether a value must be given.
	 */
	void setMandatory(boolean mandatory);

	/**
	 * Whether the field is disabled.
	 */
	boolean isDisabled();

	/**
	 * Sets whether the field is disabled.
	 */
	void setDisabled(boolean disabled);

	/**
	 * Whether the field is shown and can be edited.
	 */
	boolean isActive();

	/**
	 * Checks the mandatory flag and the constraints on the current value; remembers the error.
	 *
	 * @return Whether the value is valid.
	 */
	boolean check();

	/**
	 * Whether the last {@link #check()} found an error.
	 */
	boolean hasError();

	/**
	 * The message of the error found by the last {@link #check()}, or null.
	 */
	String getError();
}
