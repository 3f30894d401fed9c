// Stand-in for the host framework: the values handed to and between performers of a workflow run (a map).
package com.cyrarix.extensions.ewe.performer;

import java.util.HashMap;
import java.util.Map;

public class PerformerContext extends HashMap<String, Object> {

	public PerformerContext() {
		super();
	}

	/**
	 * A new context for the given caller (not kept) holding the values of the given parent context (if any)
	 * and then the given values.
	 */
	public static PerformerContext getInstance(Object aCaller, Map<String, ?> someValues, PerformerContext aParent) {
		PerformerContext result = new PerformerContext();
		if (aParent != null) {
			result.putAll(aParent);
		}
		if (someValues != null) {
			result.putAll(someValues);
		}
		return result;
	}
}
