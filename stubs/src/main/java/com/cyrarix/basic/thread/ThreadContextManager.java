// Stand-in for the host framework: gives the current interaction (per thread) that holds typed properties.
package com.cyrarix.basic.thread;

import java.util.HashMap;
import java.util.Map;

import com.cyrarix.basic.col.TypedAnnotatable;

public class ThreadContextManager {

	private static final ThreadLocal<TypedAnnotatable> INTERACTION = ThreadLocal.withInitial(Interaction::new);

	/**
	 * The current interaction of this thread.
	 */
	public static TypedAnnotatable getInteraction() {
		return INTERACTION.get();
	}

	private static final class Interaction implements TypedAnnotatable {

		private final Map<Property<?>, Object> _values = new HashMap<>();

		@Override
		@SuppressWarnings("unchecked")
		public <T> T get(Property<T> property) {
			return _values.containsKey(property) ? (T) _values.get(property) : property.getDefaultValue();
		}

		@Override
		@SuppressWarnings("unchecked")
		public <T> T set(Property<T> property, T value) {
			if (value == null) {
				return (T) _values.remove(property);
			}
			return (T) _values.put(property, value);
		}

		@Override
		public boolean isSet(Property<?> property) {
			return _values.containsKey(property);
		}
	}
}
