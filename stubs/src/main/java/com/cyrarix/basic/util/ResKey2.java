// Stand-in for the host framework: an internationalization key that takes 2 argument(s).
package com.cyrarix.basic.util;

public class ResKey2 {

	private final ResKey _key;

	private ResKey2(ResKey key) {
		_key = key;
	}

	/**
	 * The key with the given name.
	 */
	public static ResKey2 legacy(String key) {
		return new ResKey2(ResKey.legacy(key));
	}

	/**
	 * This key filled with the given argument(s).
	 */
	public ResKey fill(Object arg1, Object arg2) {
		return ResKey.message(_key, arg1, arg2);
	}

	@Override
	public boolean equals(Object obj) {
		return obj instanceof ResKey2 && ((ResKey2) obj)._key.equals(_key);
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
