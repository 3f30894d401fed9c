// Stand-in for the host framework: helpers for collections (copies, casts, first/last/single elements).
package com.cyrarix.basic;

import java.util.AbstractCollection;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.cyrarix.basic.col.Mapping;

public class CollectionUtil {

	/**
	 * Whether the given collection is null or has no elements.
	 */
	public static boolean isEmptyOrNull(Collection<?> collection) {
		return collection == null || collection.isEmpty();
	}

	/**
	 * The first element of the given collection (in its iteration order), or null if it is null
	 * or empty.
	 */
	public static <T> T getFirst(Iterable<? extends T> collection) {
		if (collection == null) {
			return null;
		}
		if (collection instanceof List<?>) {
			List<? extends T> list = (List<? extends T>) collection;
			return list.isEmpty() ? null : list.get(0);
		}
		Iterator<? extends T> it = collection.iterator();
		return it.hasNext() ? it.next() : null;
	}

	/**
	 * The last element of the given collection (in its iteration order), or null if it is null or
	 * empty.
	 */
	public static <T> T getLast(Collection<? extends T> collection) {
		if (collection == null || collection.isEmpty()) {
			return null;
		}
		if (collection instanceof List<?>) {
			List<? extends T> list = (List<? extends T>) collection;
			return list.get(list.size() - 1);
		}
		T result = null;
		for (T element : collection) {
			result = element;
		}
		return result;
	}

	/**
	 * The only element of the given collection; null if it is null or empty.
	 * 
	 * @throws IllegalArgumentException
	 *         if it has more than one element.
	 */
	public static <T> T getSingleValueFromCollection(Collection<? extends T> collection) {
		if (collection == null || collection.isEmpty()) {
			return null;
		}
		if (collection.size() > 1) {
			throw new IllegalArgumentException("More than one value: " + collection);
		}
		return collection.iterator().next();
	}

	/**
	 * The only element if the given value is a collection (see
	 * {@link #getSingleValueFromCollection(Collection)}), else the value itself.
	 */
	public static Object getSingleValueFrom(Object value) {
		if (value instanceof Collection<?>) {
			return getSingleValueFromCollection((Collection<?>) value);
		}
		return value;
	}

	/**
	 * A new modifiable list of the elements of the given collection (empty for null).
	 */
	public static <T> List<T> toList(Collection<? extends T> collection) {
		return collection == null ? new ArrayList<>() : new ArrayList<>(collection);
	}

	/**
	 * A new modifiable list of the elements of the given iterable (empty for null).
	 */
	public static <T> List<T> toList(Iterable<? extends T> elements) {
		List<T> result = new ArrayList<>();
		if (elements != null) {
			for (T element : elements) {
				result.add(element);
			}
		}
		return result;
	}

	/**
	 * A new modifiable list of the given elements.
	 */
	@SafeVarargs
	public static <T> List<T> toList(T... elements) {
		return elements == null ? new ArrayList<>() : new ArrayList<>(Arrays.asList(elements));
	}

	/**
	 * A new modifiable list of the given elements.
	 */
	@SafeVarargs
	public static <T> List<T> createList(T... elements) {
		return toList(elements);
	}

	/**
	 * A new modifiable list holding the given element.
	 */
	public static <T> List<T> intoList(T element) {
		List<T> result = new ArrayList<>(1);
		result.add(element);
		return result;
	}

	/**
	 * A new modifiable list of the elements of the given collection (empty for null).
	 */
	public static <T> List<T> modifiableList(Collection<? extends T> collection) {
		return toList(collection);
	}

	/**
	 * A new modifiable set (in iteration order) of the elements of the given collection (empty for
	 * null).
	 */
	public static <T> Set<T> toSet(Collection<? extends T> collection) {
		return collection == null ? new LinkedHashSet<>() : new LinkedHashSet<>(collection);
	}

	/**
	 * A new map from the key that the given mapping gives for each element to that element.
	 */
	public static <K, V> Map<K, V> toMap(Collection<? extends V> elements, Mapping<? super V, ? extends K> keyMapping) {
		Map<K, V> result = new LinkedHashMap<>();
		if (elements != null) {
			for (V element : elements) {
				result.put(keyMapping.map(element), element);
			}
		}
		return result;
	}

	/**
	 * Whether the two collections have an element in common.
	 */
	public static boolean containsAny(Collection<?> collection, Collection<?> candidates) {
		if (collection == null || candidates == null) {
			return false;
		}
		for (Object candidate : candidates) {
			if (collection.contains(candidate)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * A new list of those elements of the given collection that are instances of the given type.
	 */
	public static <T> List<T> copyOnly(Class<T> type, Collection<?> collection) {
		List<T> result = new ArrayList<>();
		if (collection != null) {
			for (Object element : collection) {
				if (type.isInstance(element)) {
					result.add(type.cast(element));
				}
			}
		}
		return result;
	}

	/**
	 * A view of the given list whose elements are cast to the given type when read (an element of
	 * another type fails with a ClassCastException); empty for null.
	 */
	public static <T> List<T> dynamicCastView(Class<T> type, List<?> list) {
		if (list == null) {
			return Collections.emptyList();
		}
		return new AbstractList<T>() {
			@Override
			public T get(int index) {
				return type.cast(list.get(index));
			}

			@Override
			public int size() {
				return list.size();
			}
		};
	}

	/**
	 * A view of the given set whose elements are cast to the given type when read; empty for null.
	 */
	public static <T> Set<T> dynamicCastView(Class<T> type, Set<?> set) {
		if (set == null) {
			return Collections.emptySet();
		}
		return new java.util.AbstractSet<T>() {
			@Override
			public Iterator<T> iterator() {
				return castIterator(type, set.iterator());
			}

			@Override
			public int size() {
				return set.size();
			}

			@Override
			public boolean contains(Object o) {
				return set.contains(o);
			}
		};
	}

	/**
	 * A view of the given collection whose elements are cast to the given type when read; empty for
	 * null.
	 */
	public static <T> Collection<T> dynamicCastView(Class<T> type, Collection<?> collection) {
		if (collection == null) {
			return Collections.emptyList();
		}
		if (collection instanceof List<?>) {
			return dynamicCastView(type, (List<?>) collection);
		}
		if (collection instanceof Set<?>) {
			return dynamicCastView(type, (Set<?>) collection);
		}
		return new AbstractCollection<T>() {
			@Override
			public Iterator<T> iterator() {
				return castIterator(type, collection.iterator());
			}

			@Override
			public int size() {
				return collection.size();
			}

			@Override
			public boolean contains(Object o) {
				return collection.contains(o);
			}
		};
	}

	private static <T> Iterator<T> castIterator(Class<T> type, Iterator<?> base) {
		return new Iterator<T>() {
			@Override
			public boolean hasNext() {
				return base.hasNext();
			}

			@Override
			public T next() {
				return type.cast(base.next());
			}
		};
	}

	/**
	 * The first element if the given value is an iterable (null if it is empty), else the value
	 * itself.
	 */
	public static Object getFirst(Object value) {
		if (value instanceof Iterable<?>) {
			return getFirst((Iterable<?>) value);
		}
		return value;
	}

	/**
	 * The second element of the given list, or null if it has fewer elements.
	 */
	public static <T> T getSecond(List<? extends T> list) {
		return list == null || list.size() < 2 ? null : list.get(1);
	}

	/**
	 * A new list of the first elements of the given list (at most the given number).
	 */
	public static <T> List<T> getFirstElementsAsList(List<? extends T> list, int count) {
		return new ArrayList<>(list.subList(0, Math.min(count, list.size())));
	}

	/**
	 * Whether every element of the given collection is an instance of the given type.
	 */
	public static boolean containsOnly(Class<?> type, Collection<?> collection) {
		for (Object element : collection) {
			if (!type.isInstance(element)) {
				return false;
			}
		}
		return true;
	}

	/**
	 * An iterator without elements.
	 */
	public static <T> Iterator<T> emptyIterator() {
		return Collections.emptyIterator();
	}

	/**
	 * Whether the given collection is null or has no elements.
	 */
	public static boolean isEmpty(Collection<?> collection) {
		return isEmptyOrNull(collection);
	}

	/**
	 * A new modifiable set (in insertion order) for about the given number of elements.
	 */
	public static <T> Set<T> newSet(int expectedSize) {
		return new LinkedHashSet<>(Math.max(16, expectedSize * 4 / 3 + 1));
	}

	/**
	 * The given list, or an empty list for null.
	 */
	public static <T> List<T> nonNull(List<T> list) {
		return list == null ? Collections.<T> emptyList() : list;
	}

	/**
	 * A new modifiable list holding the given element, or an empty one for null.
	 */
	public static <T> List<T> intoListNotNull(T element) {
		List<T> result = new ArrayList<>(1);
		if (element != null) {
			result.add(element);
		}
		return result;
	}

	/**
	 * An unmodifiable list holding the given element, or an empty one for null.
	 */
	public static <T> List<T> singletonOrEmptyList(T element) {
		return element == null ? Collections.<T> emptyList() : Collections.singletonList(element);
	}

	/**
	 * A new list of the remaining elements of the given iterator.
	 */
	public static <T> ArrayList<T> toList(Iterator<? extends T> elements) {
		ArrayList<T> result = new ArrayList<>();
		while (elements.hasNext()) {
			result.add(elements.next());
		}
		return result;
	}

	/**
	 * Whether the two values are equal (both null counts as equal).
	 */
	public static boolean equals(Object first, Object second) {
		return first == null ? second == null : first.equals(second);
	}
}
