// Stand-in for the host framework: reads and writes a named property of an object.
package com.cyrarix.layout;

public interface Accessor<T> {

	/**
	 * The value of the given property of the given object.
	 */
	Object getValue(T object, String property);

	/**
	 * Sets the value of the given property of the given object.
	 */
	void setValue(T object, String property, Object value);
}
