// Stand-in for the host framework: an internationalization key that takes any number of arguments.
package com.cyrarix.basic.util;

public class ResKeyN {

	private final ResKey _key;

	private ResKeyN(ResKey key) {
		_key = key;
	}

	/**
	 * The key with the given name.
	 */
	public static ResKeyN legacy(String key) {
		return new ResKeyN(ResKey.legacy(key));
	}

	/**
	 * This key filled with the given arguments.
	 */
	public ResKey fill(Object... args) {
		return ResKey.message(_key, args);
	}

	@Override
	public boolean equals(Object obj) {
		return obj instanceof ResKeyN && ((ResKeyN) obj)._key.equals(_key);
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
