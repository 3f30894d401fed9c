// Stand-in for the host framework: compares texts by the rules of the current user's language.
package com.cyrarix.util;

import java.text.Collator;
import java.util.Comparator;

public class TLCollator implements Comparator<String> {

	private final Collator _collator = Collator.getInstance(TLContext.getLocale());

	@Override
	public int compare(String o1, String o2) {
		if (o1 == o2) {
			return 0;
		}
		if (o1 == null) {
			return -1;
		}
		if (o2 == null) {
			return 1;
		}
		return _collator.compare(o1, o2);
	}
}
