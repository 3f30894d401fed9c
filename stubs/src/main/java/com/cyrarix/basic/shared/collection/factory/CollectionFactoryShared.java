// Stand-in for the host framework: creates collections.
package com.cyrarix.basic.shared.collection.factory;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

public class CollectionFactoryShared {

	/**
	 * A new set of the elements of the given collection.
	 */
	public static <T> Set<T> set(Collection<? extends T> elements) {
		return new HashSet<>(elements);
	}
}
