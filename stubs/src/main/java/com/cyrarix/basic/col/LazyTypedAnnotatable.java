// Stand-in for the host framework: a base class holding typed properties in a map created on first use.
package com.cyrarix.basic.col;

import java.util.HashMap;
import java.util.Map;

public class LazyTypedAnnotatable implements TypedAnnotatable {

	private Map<Property<?>, Object> _values;

	@Override
	@SuppressWarnings("unchecked")
	public <T> T get(Property<T> property) {
		if (_values == null || !_values.containsKey(property)) {
			return property.getDefaultValue();
		}
		return (T) _values.get(property);
	}

	@Override
	@SuppressWarnings("unchecked")
	public <T> T set(Property<T> property, T value) {
		if (value == null) {
			return reset(property);
		}
		if (_values == null) {
			_values = new HashMap<>();
		}
		return (T) _values.put(property, value);
	}

	@Override
	public boolean isSet(Property<?> property) {
		return _values != null && _values.containsKey(property);
	}

	@Override
	@SuppressWarnings("unchecked")
	public <T> T reset(Property<T> property) {
		return _values == null ? null : (T) _values.remove(property);
	}
}
