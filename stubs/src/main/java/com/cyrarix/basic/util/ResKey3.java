// Stand-in for the host framework: an internationalization key that takes 3 argument(s).
package com.cyrarix.basic.util;

public class ResKey3 {

	private final ResKey _key;

	private ResKey3(ResKey key) {
		_key = key;
	}

	/**
	 * The key with the given name.
	 */
	public static ResKey3 legacy(String key) {
		return new ResKey3(ResKey.legacy(key));
	}

	/**
	 * This key filled with the given argument(s).
	 */
	public ResKey fill(Object arg1, Object arg2, Object arg3) {
		return ResKey.message(_key, arg1, arg2, arg3);
	}

	@Override
	public boolean equals(Object obj) {
		return obj instanceof ResKey3 && ((ResKey3) obj)._key.equals(_key);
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
