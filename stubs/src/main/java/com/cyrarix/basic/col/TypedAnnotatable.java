// Stand-in for the host framework: an object that carries typed properties (values stored per Property key).
package com.cyrarix.basic.col;

public interface TypedAnnotatable {

	/**
	 * The value stored for the given property, or its default if none was set.
	 */
	<T> T get(Property<T> property);

	/**
	 * Stores the value for the given property (null removes it); returns the previous value.
	 */
	<T> T set(Property<T> property, T value);

	/**
	 * Whether a value is stored for the given property.
	 */
	default boolean isSet(Property<?> property) {
		Object value = get(property);
		return value != null && value != property.getDefaultValue();
	}

	/**
	 * Removes the value of the given property; returns the value stored before.
	 */
	default <T> T reset(Property<T> property) {
		return set(property, null);
	}

	/**
	 * A new property key of the given type and name (default value null); keys are compared by
	 * identity.
	 */
	static <T> Property<T> property(Class<T> type, String name) {
		return new Property<>(type, name, null);
	}

	/**
	 * A new property key of the given type and name whose value is the given default until one
	 * is set.
	 */
	static <T> Property<T> property(Class<T> type, String name, T defaultValue) {
		return new Property<>(type, name, defaultValue);
	}

	/**
	 * The key of a typed property.
	 */
	final class Property<T> {

		private final Class<T> _type;

		private final String _name;

		private final T _defaultValue;

		Property(Class<T> type, String name, T defaultValue) {
			_type = type;
			_name = name;
			_defaultValue = defaultValue;
		}

		/**
		 * The value of this property where none was set.
		 */
		public T getDefaultValue() {
			return _defaultValue;
		}

		@Override
		public String toString() {
			return _name + ":" + _type.getSimpleName();
		}
	}
}
