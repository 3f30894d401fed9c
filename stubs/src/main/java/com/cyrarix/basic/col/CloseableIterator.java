// Stand-in for the host framework: an iterator over a result that must be closed after use.
package com.cyrarix.basic.col;

import java.util.Iterator;

public interface CloseableIterator<T> extends Iterator<T>, AutoCloseable {

	/**
	 * Frees the result behind this iterator.
	 */
	@Override
	void close();
}
