// Stand-in for the host framework: builds a list by chained calls.
package com.cyrarix.basic.col;

import java.util.ArrayList;
import java.util.List;

public class ListBuilder<T> {

	private final List<T> _list = new ArrayList<>();

	/**
	 * Appends the given element.
	 */
	public ListBuilder<T> add(T element) {
		_list.add(element);
		return this;
	}

	/**
	 * A new list of the elements added so far.
	 */
	public List<T> toList() {
		return new ArrayList<>(_list);
	}
}
