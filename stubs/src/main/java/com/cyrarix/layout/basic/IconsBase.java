// Stand-in for the host framework: base of icon constant classes; fills unset image fields.
package com.cyrarix.layout.basic;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

public class IconsBase {

	/**
	 * Sets every static {@link ThemeImage} field of the given class that is still unset to the
	 * image whose key is named after the class and the field ("theme:the.Class.FIELD").
	 */
	protected static void initConstants(Class<?> constants) {
		for (Field field : constants.getDeclaredFields()) {
			int modifiers = field.getModifiers();
			if (!Modifier.isStatic(modifiers) || Modifier.isFinal(modifiers) || field.getType() != ThemeImage.class) {
				continue;
			}
			try {
				field.setAccessible(true);
				if (field.get(null) == null) {
					field.set(null, ThemeImage.icon("theme:" + constants.getName() + "." + field.getName()));
				}
			} catch (ReflectiveOperationException ex) {
				throw new IllegalStateException("Cannot initialize image " + field, ex);
			}
		}
	}
}
