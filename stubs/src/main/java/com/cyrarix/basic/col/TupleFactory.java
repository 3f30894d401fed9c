// Stand-in for the host framework: creates fixed-size tuples and pairs of values (compared element by element).
package com.cyrarix.basic.col;

import java.util.Arrays;
import java.util.Objects;

public class TupleFactory {

	/**
	 * A fixed sequence of values, ordered element by element.
	 */
	public interface Tuple extends Comparable<Tuple> {

		/**
		 * The number of values.
		 */
		int size();

		/**
		 * The value at the given position.
		 */
		Object get(int index);

		@Override
		default int compareTo(Tuple other) {
			return TupleFactory.compare(this, other);
		}
	}

	/**
	 * Two values.
	 */
	public static class Pair<T, U> {

		private final T _first;

		private final U _second;

		/**
		 * A pair of the given values.
		 */
		public Pair(T first, U second) {
			_first = first;
			_second = second;
		}

		/**
		 * The first value.
		 */
		public T getFirst() {
			return _first;
		}

		/**
		 * The second value.
		 */
		public U getSecond() {
			return _second;
		}

		@Override
		public boolean equals(Object obj) {
			if (!(obj instanceof Pair<?, ?>)) {
				return false;
			}
			Pair<?, ?> other = (Pair<?, ?>) obj;
			return Objects.equals(_first, other._first) && Objects.equals(_second, other._second);
		}

		@Override
		public int hashCode() {
			return Objects.hashCode(_first) * 31 + Objects.hashCode(_second);
		}

		@Override
		public String toString() {
			return "(" + _first + ", " + _second + ")";
		}
	}

	/**
	 * A tuple of the given values (the array itself is held, see {@link #newTupleCopy(Object...)}).
	 */
	public static Tuple newTuple(Object... values) {
		return new ArrayTuple(values == null ? new Object[0] : values);
	}

	/**
	 * A tuple of a copy of the given values.
	 */
	public static Tuple newTupleCopy(Object... values) {
		return new ArrayTuple(values == null ? new Object[0] : values.clone());
	}

	/**
	 * Compares two tuples element by element: null before any value, comparable values by their
	 * natural order, other values by their text; with equal common elements the shorter tuple
	 * comes first.
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public static int compare(Tuple first, Tuple second) {
		int size = Math.min(first.size(), second.size());
		for (int n = 0; n < size; n++) {
			Object a = first.get(n);
			Object b = second.get(n);
			int result;
			if (a == b) {
				result = 0;
			} else if (a == null) {
				result = -1;
			} else if (b == null) {
				result = 1;
			} else if (a instanceof Comparable && a.getClass().isInstance(b)) {
				result = ((Comparable) a).compareTo(b);
			} else if (b instanceof Comparable && b.getClass().isInstance(a)) {
				result = -((Comparable) b).compareTo(a);
			} else {
				result = String.valueOf(a).compareTo(String.valueOf(b));
			}
			if (result != 0) {
				return result;
			}
		}
		return Integer.compare(first.size(), second.size());
	}

	private static final class ArrayTuple implements Tuple {

		private final Object[] _values;

		ArrayTuple(Object[] values) {
			_values = values;
		}

		@Override
		public int size() {
			return _values.length;
		}

		@Override
		public Object get(int index) {
			return _values[index];
		}

		@Override
		public boolean equals(Object obj) {
			return obj instanceof ArrayTuple && Arrays.equals(_values, ((ArrayTuple) obj)._values);
		}

		@Override
		public int hashCode() {
			return Arrays.hashCode(_values);
		}

		@Override
		public String toString() {
			return Arrays.toString(_values);
		}
	}
}
