// Stand-in for the host framework: an internationalization key; its text is the key itself with its arguments.
package com.cyrarix.basic.util;

import java.util.Arrays;
import java.util.Objects;

public class ResKey {

	private final String _key;

	private final String _literal;

	private final Object[] _args;

	private ResKey(String key, String literal, Object[] args) {
		_key = key;
		_literal = literal;
		_args = args;
	}

	/**
	 * The key with the given name.
	 */
	public static ResKey legacy(String key) {
		return new ResKey(key, null, null);
	}

	/**
	 * A key whose text is the given text itself.
	 */
	public static ResKey text(String text) {
		return new ResKey(null, text, null);
	}

	/**
	 * The given key filled with the given arguments.
	 */
	public static ResKey message(ResKey key, Object... args) {
		return new ResKey(key._key, key._literal, args == null ? new Object[0] : args.clone());
	}

	/**
	 * The name of this key (null for a key given as literal text).
	 */
	public String getKey() {
		return _key;
	}

	/**
	 * The key whose name is this key's name with the given suffix appended.
	 */
	public ResKey suffix(String suffix) {
		return new ResKey(_key == null ? null : _key + suffix, _literal == null ? null : _literal + suffix, _args);
	}

	/**
	 * The key of the tooltip belonging to this key.
	 */
	public ResKey tooltip() {
		return suffix(".tooltip");
	}

	/**
	 * The arguments of this key (empty for none).
	 */
	public Object[] arguments() {
		return _args == null ? new Object[0] : _args.clone();
	}

	/**
	 * The text of this key: a literal text as it is, else the key name followed by the arguments
	 * (keys among them as their texts) in parentheses.
	 */
	String text() {
		String base = _literal != null ? _literal : _key;
		if (_args == null || _args.length == 0) {
			return base;
		}
		StringBuilder result = new StringBuilder(String.valueOf(base)).append('(');
		for (int n = 0; n < _args.length; n++) {
			if (n > 0) {
				result.append(", ");
			}
			Object arg = _args[n];
			result.append(arg instanceof ResKey ? ((ResKey) arg).text() : String.valueOf(arg));
		}
		return result.append(')').toString();
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof ResKey)) {
			return false;
		}
		ResKey other = (ResKey) obj;
		return Objects.equals(_key, other._key) && Objects.equals(_literal, other._literal)
			&& Arrays.equals(_args, other._args);
	}

	@Override
	public int hashCode() {
		return Objects.hash(_key, _literal) * 31 + Arrays.hashCode(_args);
	}

	@Override
	public String toString() {
		return text();
	}
}
