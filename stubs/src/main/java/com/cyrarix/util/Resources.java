// Stand-in for the host framework: resolves internationalization keys; a key's text is the key itself with its arguments.
package com.cyrarix.util;

import com.cyrarix.basic.util.ResKey;

public class Resources {

	private static final Resources INSTANCE = new Resources();

	/**
	 * Creates the resources.
	 */
	protected Resources() {
		// Texts are derived from the keys.
	}

	/**
	 * The resources of the current user.
	 */
	public static Resources getInstance() {
		return INSTANCE;
	}

	/**
	 * The text of the given key (null for a null key).
	 */
	public String getString(ResKey key) {
		return key == null ? null : key.toString();
	}

	/**
	 * The text of the given key filled with the given arguments.
	 */
	public String getString(ResKey key, Object... args) {
		return getMessage(key, args);
	}

	/**
	 * The text of the given key filled with the given arguments.
	 */
	public String getMessage(ResKey key, Object... args) {
		return key == null ? null : ResKey.message(key, args).toString();
	}
}
