// Stand-in for the host framework: an image of the theme, identified by its key.
package com.cyrarix.layout.basic;

import java.util.Objects;

public class ThemeImage {

	private final String _key;

	private ThemeImage(String key) {
		_key = key;
	}

	/**
	 * The icon with the given key.
	 */
	public static ThemeImage icon(String key) {
		return new ThemeImage(key);
	}

	@Override
	public boolean equals(Object obj) {
		return obj instanceof ThemeImage && Objects.equals(((ThemeImage) obj)._key, _key);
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
