// Stand-in for the host framework: a map of bounded size that drops its least recently used entry when full.
package com.cyrarix.basic.col;

import java.util.LinkedHashMap;
import java.util.Map;

public class LRUCache<K, V> extends LinkedHashMap<K, V> {

	private final int _maxSize;

	/**
	 * A cache holding at most the given number of entries.
	 */
	public LRUCache(int maxSize) {
		super(16, 0.75f, true);
		_maxSize = maxSize;
	}

	@Override
	protected boolean removeEldestEntry(Map.Entry<K, V> eldest) {
		if (size() > _maxSize) {
			handleUpcomingRemove(eldest.getKey(), eldest.getValue());
			return true;
		}
		return false;
	}

	@Override
	@SuppressWarnings("unchecked")
	public V remove(Object key) {
		if (containsKey(key)) {
			handleUpcomingRemove(key, (V) super.get(key));
		}
		return super.remove(key);
	}

	/**
	 * Called before an entry is dropped from this cache (because the cache is full or the entry
	 * is removed). Does nothing here.
	 */
	protected void handleUpcomingRemove(Object key, V value) {
		// For subclasses.
	}
}
