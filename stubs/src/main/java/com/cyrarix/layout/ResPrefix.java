// Stand-in for the host framework: a prefix of resource keys; keys below it are the prefix plus a suffix.
package com.cyrarix.layout;

import com.cyrarix.basic.util.ResKey;
import com.cyrarix.util.Resources;

public class ResPrefix implements ResourceView {

	/**
	 * The prefix of the global keys (empty prefix).
	 */
	public static final ResPrefix GLOBAL = new ResPrefix("");

	private final String _prefix;

	private ResPrefix(String prefix) {
		_prefix = prefix;
	}

	/**
	 * A prefix for the given literal key prefix.
	 */
	public static ResPrefix legacyString(String prefix) {
		return new ResPrefix(prefix);
	}

	/**
	 * The prefix of the keys of the given class: its qualified name.
	 */
	public static ResPrefix forClass(Class<?> type) {
		return new ResPrefix(type.getName() + ".");
	}

	/**
	 * The prefix of the keys of the given class in the old form: its qualified name.
	 */
	public static ResPrefix legacyClass(Class<?> type) {
		return new ResPrefix(type.getName() + ".");
	}

	/**
	 * The prefix of the keys of the given class in the old local form: its simple name.
	 */
	public static ResPrefix legacyClassLocal(Class<?> type) {
		return new ResPrefix(type.getSimpleName() + ".");
	}

	/**
	 * The key with the given suffix below this prefix.
	 */
	public ResKey key(String suffix) {
		return ResKey.legacy(_prefix + suffix);
	}

	/**
	 * The prefix below this prefix for the given name.
	 */
	public ResPrefix append(String name) {
		return new ResPrefix(_prefix + (name.endsWith(".") ? name : name + "."));
	}

	@Override
	public String getStringResource(String name) {
		return Resources.getInstance().getString(key(name));
	}

	@Override
	public boolean equals(Object obj) {
		return obj instanceof ResPrefix && ((ResPrefix) obj)._prefix.equals(_prefix);
	}

	@Override
	public int hashCode() {
		return _prefix.hashCode();
	}

	@Override
	public String toString() {
		return _prefix;
	}
}
