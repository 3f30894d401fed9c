// Stand-in for the host framework: an object that carries typed properties (values stored per Property key).
package com.cyrarix.basic.col;

public interface TypedAnnotatable {

	/**
	 * The value stored for the given property, or its default (null) if none was set.
	 */
	<T> T get(Property<T> property);

	/**
	 * Stores the value for the given property (null removes it); returns the previous value.
	 */
	<T> T set(Property<T> property, T value);

	/**
	 * A new property key of the given type and name; keys are compared by identity.
	 */
	static <T> Property<T> property(Class<T> type, String name) {
		return new Property<>(type, name);
	}

	/**
	 * The key of a typed property.
	 */
	final class Property<T> {

		private final Class<T> _type;

		private final String _name;

		Property(Class<T> type, String name) {
			_type = type;
			_name = name;
		}

		@Override
		public String toString() {
			return _name + ":" + _type.getSimpleName();
		}
	}
}
