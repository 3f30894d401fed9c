// Stand-in for the host framework: base of I18N constant classes; creates resource keys and fills unset key fields.
package com.cyrarix.layout;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

import com.cyrarix.basic.util.ResKey;
import com.cyrarix.basic.util.ResKey1;
import com.cyrarix.basic.util.ResKey3;
import com.cyrarix.basic.util.ResKey4;

public class I18NConstantsBase {

	/**
	 * The key with the given name.
	 */
	protected static ResKey legacyKey(String key) {
		return ResKey.legacy(key);
	}

	/**
	 * The key with one argument with the given name.
	 */
	protected static ResKey1 legacyKey1(String key) {
		return ResKey1.legacy(key);
	}

	/**
	 * The key with three arguments with the given name.
	 */
	protected static ResKey3 legacyKey3(String key) {
		return ResKey3.legacy(key);
	}

	/**
	 * The prefix with the given literal text; a prefix is a key path, so it ends with a dot (one
	 * is added where the text has none).
	 */
	protected static ResPrefix legacyPrefix(String prefix) {
		return ResPrefix.legacyString(prefix.endsWith(".") ? prefix : prefix + ".");
	}

	/**
	 * Sets every static key or prefix field of the given class that is still unset to the key named
	 * after the class and the field ("the.Class.FIELD"; a prefix gets a trailing dot).
	 */
	protected static void initConstants(Class<?> constants) {
		for (Field field : constants.getDeclaredFields()) {
			int modifiers = field.getModifiers();
			if (!Modifier.isStatic(modifiers) || Modifier.isFinal(modifiers)) {
				continue;
			}
			Class<?> type = field.getType();
			String name = constants.getName() + "." + field.getName();
			try {
				field.setAccessible(true);
				if (field.get(null) != null) {
					continue;
				}
				Object value = createConstant(type, name);
				if (value != null) {
					field.set(null, value);
				}
			} catch (ReflectiveOperationException | RuntimeException ex) {
				throw new IllegalStateException("Cannot initialize constant " + name, ex);
			}
		}
	}

	private static Object createConstant(Class<?> type, String name) throws ReflectiveOperationException {
		if (type == ResPrefix.class) {
			return ResPrefix.legacyString(name + ".");
		}
		if (type == ResKey.class) {
			return ResKey.legacy(name);
		}
		if (type == ResKey1.class) {
			return ResKey1.legacy(name);
		}
		if (type == ResKey3.class) {
			return ResKey3.legacy(name);
		}
		if (type == ResKey4.class) {
			return ResKey4.legacy(name);
		}
		if (type.getName().startsWith(ResKey.class.getName())) {
			// Further keys with arguments (ResKey2, ResKey5, ...) are created the same way.
			Method factory = type.getMethod("legacy", String.class);
			return factory.invoke(null, name);
		}
		return null;
	}
}
