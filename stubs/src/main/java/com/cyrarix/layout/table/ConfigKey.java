// Stand-in for the host framework: the key under which the display settings of something (e.g. a form member) are stored.
package com.cyrarix.layout.table;

import java.util.Objects;

import com.cyrarix.layout.form.FormMember;

public class ConfigKey {

	private final String _key;

	private ConfigKey(String key) {
		_key = key;
	}

	/**
	 * The key with the given name.
	 */
	public static ConfigKey named(String key) {
		return new ConfigKey(key);
	}

	/**
	 * The key of the given form member (by its qualified name).
	 */
	public static ConfigKey field(FormMember member) {
		return new ConfigKey("field:" + member.getQualifiedName());
	}

	@Override
	public boolean equals(Object obj) {
		return obj instanceof ConfigKey && Objects.equals(((ConfigKey) obj)._key, _key);
	}

	@Override
	public int hashCode() {
		return Objects.hashCode(_key);
	}

	@Override
	public String toString() {
		return _key;
	}
}
