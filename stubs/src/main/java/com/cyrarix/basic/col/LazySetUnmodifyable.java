// Stand-in for the host framework: an unmodifiable set whose elements are computed on first access.
package com.cyrarix.basic.col;

import java.util.AbstractSet;
import java.util.Iterator;
import java.util.Set;

public abstract class LazySetUnmodifyable<T> extends AbstractSet<T> {

	private Set<?> _instance;

	/**
	 * A set whose elements {@link #initInstance()} computes when they are first needed.
	 */
	public LazySetUnmodifyable() {
		super();
	}

	/**
	 * Computes the elements of this set (called once).
	 */
	protected abstract Set<?> initInstance();

	/**
	 * The computed elements.
	 */
	@SuppressWarnings("unchecked")
	protected final synchronized Set<T> getSet() {
		if (_instance == null) {
			_instance = initInstance();
		}
		return (Set<T>) _instance;
	}

	@Override
	public Iterator<T> iterator() {
		Iterator<T> elements = getSet().iterator();
		return new Iterator<T>() {

			@Override
			public boolean hasNext() {
				return elements.hasNext();
			}

			@Override
			public T next() {
				return elements.next();
			}
		};
	}

	@Override
	public int size() {
		return getSet().size();
	}

	@Override
	public boolean contains(Object o) {
		return getSet().contains(o);
	}
}
