// Stand-in for the host framework: describes one property of a configuration interface (its name and getter).
package com.cyrarix.basic.config;

import java.lang.reflect.Method;

public class PropertyDescriptor {

	private final String _name;

	private final Method _getter;

	PropertyDescriptor(String name, Method getter) {
		_name = name;
		_getter = getter;
	}

	/**
	 * The name of the property.
	 */
	String getPropertyName() {
		return _name;
	}

	/**
	 * The getter of the property.
	 */
	Method getter() {
		return _getter;
	}

	@Override
	public String toString() {
		return _name + ": " + _getter.getGenericReturnType().getTypeName();
	}
}
