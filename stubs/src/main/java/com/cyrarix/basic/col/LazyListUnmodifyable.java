// Stand-in for the host framework: an unmodifiable list whose elements are computed on first access.
package com.cyrarix.basic.col;

import java.util.AbstractList;
import java.util.List;

public abstract class LazyListUnmodifyable<T> extends AbstractList<T> {

	private List<T> _instance;

	/**
	 * A list whose elements {@link #initInstance()} computes when they are first needed.
	 */
	public LazyListUnmodifyable() {
		super();
	}

	/**
	 * Computes the elements of this list (called once).
	 */
	protected abstract List<T> initInstance();

	/**
	 * The computed elements.
	 */
	protected final synchronized List<T> getList() {
		if (_instance == null) {
			_instance = initInstance();
		}
		return _instance;
	}

	@Override
	public T get(int index) {
		return getList().get(index);
	}

	@Override
	public int size() {
		return getList().size();
	}
}
