// Stand-in for the host framework: an internationalization key that takes 4 argument(s).
package com.cyrarix.basic.util;

public class ResKey4 {

	private final ResKey _key;

	private ResKey4(ResKey key) {
		_key = key;
	}

	/**
	 * The key with the given name.
	 */
	public static ResKey4 legacy(String key) {
		return new ResKey4(ResKey.legacy(key));
	}

	/**
	 * This key filled with the given argument(s).
	 */
	public ResKey fill(Object arg1, Object arg2, Object arg3, Object arg4) {
		return ResKey.message(_key, arg1, arg2, arg3, arg4);
	}

	@Override
	public boolean equals(Object obj) {
		return obj instanceof ResKey4 && ((ResKey4) obj)._key.equals(_key);
	}

	@Override
	public int hashCode() {
		return _key.hashCode();
	}

	@Override
	public String toString() {
		return _key.toString();
	}
}
