// Stand-in for the host framework: an insert position in a list of children, given by index.
package com.cyrarix.layout;

public class IndexPosition {

	/** Before the first child. */
	public static final IndexPosition START = new IndexPosition(0);

	/** After the last child. */
	public static final IndexPosition END = new IndexPosition(-1);

	private final int _index;

	private IndexPosition(int index) {
		_index = index;
	}

	/**
	 * The position before the child with the given index.
	 */
	public static IndexPosition before(int index) {
		return new IndexPosition(index);
	}

	/**
	 * The index at which to insert into a list of the given size.
	 */
	public int beforeIndex(int size) {
		if (_index < 0 || _index > size) {
			return size;
		}
		return _index;
	}
}
