// Stand-in for the host framework: helpers for classification lists.
package com.cyrarix.util.list;

import java.util.ArrayList;
import java.util.List;

import com.cyrarix.knowledge.wrap.list.FastList;
import com.cyrarix.knowledge.wrap.list.FastListElement;

public class ListUtil {

	/**
	 * A new list of the elements of the given classification list in their order (empty for null).
	 */
	public static List<FastListElement> getFastListElements(FastList list) {
		return list == null ? new ArrayList<>() : new ArrayList<>(list.elements());
	}
}
