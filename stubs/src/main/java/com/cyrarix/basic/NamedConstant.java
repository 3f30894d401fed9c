// Stand-in for the host framework: a constant that is identified by its object and shown by its name.
package com.cyrarix.basic;

public class NamedConstant {

	private final String _name;

	/**
	 * A new constant with the given name.
	 */
	public NamedConstant(String name) {
		_name = name;
	}

	@Override
	public String toString() {
		return _name;
	}
}
