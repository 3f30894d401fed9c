// Stand-in for the host framework: the base of message classes whose static template fields are filled by init.
package com.cyrarix.basic.message;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

public class AbstractMessages {

	/**
	 * A message template without arguments.
	 */
	public static class Template0 {

		private final String _name;

		Template0(String name) {
			_name = name;
		}

		@Override
		public String toString() {
			return _name;
		}
	}

	/**
	 * A message template with one argument.
	 */
	public static class Template1 {

		private final String _name;

		Template1(String name) {
			_name = name;
		}

		@Override
		public String toString() {
			return _name;
		}
	}

	/**
	 * Fills the empty static template fields of the given message class with templates named
	 * by the class and field.
	 */
	protected static void init(Class<? extends AbstractMessages> messages) {
		for (Field field : messages.getDeclaredFields()) {
			int modifiers = field.getModifiers();
			if (!Modifier.isStatic(modifiers) || Modifier.isFinal(modifiers)) {
				continue;
			}
			String name = messages.getName() + "." + field.getName();
			try {
				field.setAccessible(true);
				if (field.get(null) != null) {
					continue;
				}
				if (field.getType() == Template0.class) {
					field.set(null, new Template0(name));
				} else if (field.getType() == Template1.class) {
					field.set(null, new Template1(name));
				}
			} catch (IllegalAccessException ex) {
				throw new IllegalStateException("Cannot fill message " + name + ".", ex);
			}
		}
	}
}
