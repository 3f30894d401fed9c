// Stand-in for the host framework: orders objects by their labels (labels computed once per object).
package com.cyrarix.layout;

import java.text.Collator;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

import com.cyrarix.layout.provider.MetaLabelProvider;

public class LabelComparator implements Comparator<Object> {

	private final LabelProvider _labels;

	private final Map<Object, String> _cache;

	private final Collator _collator = Collator.getInstance();

	private LabelComparator(LabelProvider labels, int expectedSize) {
		_labels = labels;
		_cache = new HashMap<>(Math.max(16, expectedSize));
	}

	/**
	 * A comparator by the labels of the given provider.
	 */
	public static LabelComparator newCachingInstance(LabelProvider labels) {
		return new LabelComparator(labels, 16);
	}

	/**
	 * A comparator by the default labels, for about the given number of objects.
	 */
	public static LabelComparator newCachingInstance(int expectedSize) {
		return new LabelComparator(MetaLabelProvider.INSTANCE, expectedSize);
	}

	/**
	 * A comparator by the default labels.
	 */
	public static LabelComparator newCachingInstance() {
		return new LabelComparator(MetaLabelProvider.INSTANCE, 16);
	}

	@Override
	public int compare(Object o1, Object o2) {
		return _collator.compare(label(o1), label(o2));
	}

	private String label(Object object) {
		String result = _cache.get(object);
		if (result == null) {
			result = _labels.getLabel(object);
			if (result == null) {
				result = "";
			}
			_cache.put(object, result);
		}
		return result;
	}
}
