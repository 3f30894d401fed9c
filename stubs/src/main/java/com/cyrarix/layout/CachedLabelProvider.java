// Stand-in for the host framework: a label provider remembering the labels another provider gave (up to a maximum count).
package com.cyrarix.layout;

import java.util.LinkedHashMap;
import java.util.Map;

public class CachedLabelProvider implements LabelProvider {

	private final LabelProvider _inner;

	private final Map<Object, String> _cache;

	private CachedLabelProvider(LabelProvider inner, int maxSize) {
		_inner = inner;
		_cache = new LinkedHashMap<>(16, 0.75f, true) {
			@Override
			protected boolean removeEldestEntry(Map.Entry<Object, String> eldest) {
				return size() > maxSize;
			}
		};
	}

	/**
	 * A provider that asks the given provider once per object and keeps at most the given number
	 * of labels (the least recently used are dropped first).
	 */
	public static CachedLabelProvider newInstance(LabelProvider inner, int maxSize) {
		return new CachedLabelProvider(inner, maxSize);
	}

	@Override
	public String getLabel(Object object) {
		if (_cache.containsKey(object)) {
			return _cache.get(object);
		}
		String label = _inner.getLabel(object);
		_cache.put(object, label);
		return label;
	}
}
