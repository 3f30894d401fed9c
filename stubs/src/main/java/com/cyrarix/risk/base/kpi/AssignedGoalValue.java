// Stand-in for the host framework: a value of an assigned goal in a context (e.g. a status report).
package com.cyrarix.risk.base.kpi;

import com.cyrarix.basic.NamedConstant;

public interface AssignedGoalValue<T> {

	/** Additional name of the plain value of an area. */
	NamedConstant ATT_VALUE = AssignedGoalValueType.name("Value");

	/**
	 * The type of this value.
	 */
	AssignedGoalValueType getType();

	/**
	 * The value, <code>null</code> when there is none.
	 */
	T getValue();

	/**
	 * Sets the value.
	 */
	void setValue(T aValue);

	/**
	 * Whether the value may be changed by a user.
	 */
	boolean isEditable();

	/**
	 * Whether the value can't be changed.
	 */
	boolean isReadOnly();

}
