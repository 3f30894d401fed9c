// Stand-in for the host framework: values stored under vectors of coordinates (one per dimension).
package com.cyrarix.perf;

public interface DimensionalStorage {

	/** The coordinate that stands for all coordinates of its dimension (like <code>null</code>). */
	Object ALL = new Object() {
		@Override
		public String toString() {
			return "ALL";
		}
	};

	int getNumDimensions();

	/**
	 * The value at the given vector; if the vector holds {@link #ALL} or <code>null</code>
	 * coordinates, the combination of all values matching it (for numbers, their sum);
	 * <code>null</code> if there is none.
	 */
	Object getValueAt(Object[] vector);

	/** Sets the value at the given vector (<code>null</code> removes it); whether it was stored. */
	boolean setValueAt(Object[] vector, Object value) throws DimensionalException;

}
