// Stand-in for the host framework: applies mappings to collections.
package com.cyrarix.basic.col;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class Mappings {

	/**
	 * A new list of the values the given mapping gives for the elements of the collection (in its
	 * order).
	 */
	public static <S, D> List<D> map(Mapping<? super S, ? extends D> mapping, Collection<? extends S> input) {
		List<D> result = new ArrayList<>(input.size());
		for (S element : input) {
			result.add(mapping.map(element));
		}
		return result;
	}
}
