// Stand-in for the host framework: reads a configuration value of one type from its text and writes it back as text.
package com.cyrarix.basic.config;

public abstract class AbstractConfigurationValueProvider<T> {

	private final Class<T> _type;

	@Override
	public String toString() {
		return getClass().getSimpleName() + "(" + _type.getSimpleName() + ")";
	}

	/**
	 * A provider of values of the given type.
	 */
	protected AbstractConfigurationValueProvider(Class<T> type) {
		_type = type;
	}

	/**
	 * The value of the given text for the named property (see {@link #getValueEmpty(String)} for a
	 * null or blank text).
	 */
	public T getValue(String propertyName, CharSequence propertyValue) throws ConfigurationException {
		if (propertyValue == null || propertyValue.toString().trim().isEmpty()) {
			return getValueEmpty(propertyName);
		}
		return getValueNonEmpty(propertyName, propertyValue);
	}

	/**
	 * The text of the given value (see {@link #getSpecificationNull()} for null).
	 */
	public String getSpecification(T configValue) {
		if (configValue == null) {
			return getSpecificationNull();
		}
		return getSpecificationNonNull(configValue);
	}

	/**
	 * The value of a non-empty text.
	 */
	protected abstract T getValueNonEmpty(String propertyName, CharSequence propertyValue)
			throws ConfigurationException;

	/**
	 * The text of a value that is not null.
	 */
	protected abstract String getSpecificationNonNull(T configValue);

	/**
	 * The value of an empty text: the {@link #defaultValue()}.
	 */
	protected T getValueEmpty(String propertyName) throws ConfigurationException {
		return defaultValue();
	}

	/**
	 * The value where none is given: null.
	 */
	public T defaultValue() {
		return null;
	}

	/**
	 * The text of null: the empty text.
	 */
	protected String getSpecificationNull() {
		return "";
	}
}
