// Stand-in for the host framework: builds a map by chained calls.
package com.cyrarix.basic.col;

import java.util.LinkedHashMap;
import java.util.Map;

public class MapBuilder<K, V> {

	private final Map<K, V> _map = new LinkedHashMap<>();

	/**
	 * Puts the given entry.
	 */
	public MapBuilder<K, V> put(K key, V value) {
		_map.put(key, value);
		return this;
	}

	/**
	 * A new map of the entries put so far.
	 */
	public Map<K, V> toMap() {
		return new LinkedHashMap<>(_map);
	}
}
