// Stand-in for the host framework: the name of a layout component (scope and local name).
package com.cyrarix.mig.html.layout;

import java.util.Objects;

public final class ComponentName {

	private final String _scope;

	private final String _localName;

	private ComponentName(String scope, String localName) {
		_scope = scope;
		_localName = localName;
	}

	/**
	 * Creates a name from its qualified form "scope#localName" (or a plain local name).
	 */
	public static ComponentName newName(String qualifiedName) {
		int sep = qualifiedName.lastIndexOf('#');
		if (sep < 0) {
			return new ComponentName(null, qualifiedName);
		}
		return new ComponentName(qualifiedName.substring(0, sep), qualifiedName.substring(sep + 1));
	}

	/**
	 * Parses a configured value (used by the typed configuration), see {@link #newName(String)}.
	 */
	/**
	 * The name with the given scope (e.g. the layout file) and local name.
	 */
	public static ComponentName newName(String scope, String localName) {
		return new ComponentName(scope, localName);
	}

	public static ComponentName valueOf(String qualifiedName) {
		return newName(qualifiedName);
	}

	public String localName() {
		return _localName;
	}

	public String qualifiedName() {
		return _scope == null ? _localName : _scope + "#" + _localName;
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof ComponentName)) {
			return false;
		}
		ComponentName other = (ComponentName) obj;
		return Objects.equals(_scope, other._scope) && Objects.equals(_localName, other._localName);
	}

	@Override
	public int hashCode() {
		return Objects.hash(_scope, _localName);
	}

	@Override
	public String toString() {
		return qualifiedName();
	}
}
