// Stand-in for the host framework: a hash map that can also be looked up from value to key (hands on to commons-collections).
package com.cyrarix.basic.col;

import org.apache.commons.collections4.bidimap.DualHashBidiMap;

public class BidiHashMap<K, V> extends DualHashBidiMap<K, V> {

	private static final long serialVersionUID = 1L;

	/**
	 * An empty map.
	 */
	public BidiHashMap() {
		super();
	}
}
