// Stand-in for the host framework: an internationalization key that takes 1 argument(s).
package com.cyrarix.basic.util;

public class ResKey1 {

	private final ResKey _key;

	private ResKey1(ResKey key) {
		_key = key;
	}

	/**
	 * The key with the given name.
	 */
	public static ResKey1 legacy(String key) {
		return new ResKey1(ResKey.legacy(key));
	}

	/**
	 * This key filled with the given argument(s).
	 */
	public ResKey fill(Object arg1) {
		return ResKey.message(_key, arg1);
	}

	@Override
	public boolean equals(Object obj) {
		return obj instanceof ResKey1 && ((ResKey1) obj)._key.equals(_key);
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
