// Stand-in for the host framework: an unchecked application error identified by its origin class and a message key.
package com.cyrarix.util.error;

import java.util.Arrays;

import com.cyrarix.basic.util.ResKey;

public class TopLogicException extends RuntimeException {

	public TopLogicException(Class<?> origin, String key) {
		this(origin, key, null, null);
	}

	public TopLogicException(ResKey key, Throwable cause) {
		super(key == null ? null : key.toString(), cause);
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
		if (params != null && params.length > 0) {
			result.append(Arrays.toString(params));
		}
		return result.toString();
	}
}
