// Stand-in for the host framework: a form member that holds a value, its checks and listeners.
package com.cyrarix.layout.form;

import java.util.List;

import com.cyrarix.layout.form.model.ValueVetoListener;

public interface FormField extends FormMember {

	/**
	 * The current value.
	 */
	Object getValue();

	/**
	 * Whether the field has a value (a value that is not empty).
	 */
	boolean hasValue();

	/**
	 * Sets the current value: the veto listeners are asked first, then the value listeners are
	 * informed.
	 */
	void setValue(Object value);

	/**
	 * Sets the initial value; afterwards the field is not changed.
	 */
	void initializeField(Object value);

	/**
	 * Adds a listener that may refuse a new value.
	 */
	void addValueVetoListener(ValueVetoListener listener);

	/**
	 * Removes a listener added by {@link #addValueVetoListener(ValueVetoListener)}.
	 */
	void removeValueVetoListener(ValueVetoListener listener);

	/**
	 * Adds a constraint the value must fulfil.
	 */
	void addConstraint(Constraint constraint);

	/**
	 * Removes a constraint added by {@link #addConstraint(Constraint)}.
	 */
	void removeConstraint(Constraint constraint);

	/**
	 * The constraints of the value.
	 */
	List<Constraint> getConstraints();

	/**
	 * Adds a constraint whose failure is shown as a warning but keeps the value valid.
	 */
	void addWarningConstraint(Constraint constraint);

	/**
	 * Removes a constraint added by {@link #addWarningConstraint(Constraint)}.
	 */
	void removeWarningConstraint(Constraint constraint);

	/**
	 * The warning constraints of the value.
	 */
	List<Constraint> getWarningConstraints();

	/**
	 * Sets the warnings shown for the field.
	 */
	void setWarnings(List<String> warnings);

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
	 * Checks the mandatory flag, the constraints and the warning constraints on the current value;
	 * remembers the error and the warnings.
	 *
	 * @return Whether the value is valid.
	 */
	boolean check();

	/**
	 * Checks the constraints on the current value, see {@link #check()}.
	 *
	 * @return Whether the value is valid.
	 */
	boolean checkConstraints();

	/**
	 * Checks this field and the fields its constraints depend on.
	 *
	 * @return Whether all checked values are valid.
	 */
	boolean checkWithAllDependencies();

	/**
	 * Whether the field must be checked before its value is used: it has not been checked since
	 * its value changed, or (if <code>includeWarnings</code>) it has warning constraints.
	 */
	boolean isCheckRequired(boolean includeWarnings);

	/**
	 * Whether the last check found no error (the field is checked if it hasn't been yet).
	 */
	boolean isValid();

	/**
	 * Whether the last {@link #check()} found an error.
	 */
	boolean hasError();

	/**
	 * The message of the error found by the last {@link #check()}, or null.
	 */
	String getError();
}
