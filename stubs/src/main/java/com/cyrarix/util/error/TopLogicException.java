// Stand-in for the host framework: an unchecked application error identified by its origin class and a message key; its message is the key's text, as the host shows it.
package com.cyrarix.util.error;

import com.cyrarix.basic.util.ResKey;
import com.cyrarix.util.Resources;

public class TopLogicException extends RuntimeException {

	public TopLogicException(Class<?> origin, String key) {
		this(origin, key, null, null);
	}

	public TopLogicException(ResKey key, Throwable cause) {
		super(key == null ? null : Resources.getInstance().getString(key), cause);
	}

	public TopLogicException(Class<?> origin, String key, Throwable cause) {
		this(origin, key, null, cause);
	}

	public TopLogicException(Class<?> origin, String key, Object[] params) {
		this(origin, key, params, null);
	}

	public TopLogicException(Class<?> origin, String key, Object[] params, Throwable cause) {
		super(message(origin, key, params), cause);
	}

	private static String message(Class<?> origin, String key, Object[] params) {
		StringBuilder result = new StringBuilder();
		if (origin != null) {
			result.append(origin.getName());
			if (key != null && !key.startsWith(".")) {
				result.append('.');
			}
		}
		if (key != null) {
			result.append(key);
		}
		return Resources.getInstance().getString(ResKey.message(ResKey.legacy(result.toString()), params));
	}
}
