// Stand-in for the host framework: helpers for maps.
package com.cyrarix.basic.col;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MapUtil {

	/**
	 * A new map for about the given number of entries.
	 */
	public static <K, V> Map<K, V> newMap(int expectedSize) {
		return new HashMap<>(Math.max(16, expectedSize * 4 / 3 + 1));
	}

	/**
	 * Adds the given value to the list stored under the given key (a new list if there is none).
	 */
	public static <K, V> void addObject(Map<K, List<V>> map, K key, V value) {
		List<V> list = map.get(key);
		if (list == null) {
			list = new ArrayList<>();
			map.put(key, list);
		}
		list.add(value);
	}
}
