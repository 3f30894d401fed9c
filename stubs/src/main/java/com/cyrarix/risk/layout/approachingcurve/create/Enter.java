// Stand-in for the host framework: the step of the curve assistant in which corridors are entered; here only the accessor of the entered corridors.
package com.cyrarix.risk.layout.approachingcurve.create;

import com.cyrarix.layout.Accessor;

public class Enter {

	/**
	 * Reads and writes the properties of a {@link TransientCorridorElement}: <code>start</code>,
	 * <code>end</code> (month number or milestone reference), <code>yellowMin</code> and
	 * <code>yellowMax</code> (numbers).
	 */
	public static class TransientCorridorAccessor implements Accessor<Object> {

		/** The accessor. */
		public static final TransientCorridorAccessor INSTANCE = new TransientCorridorAccessor();

		static final String START = "start";

		static final String END = "end";

		static final String YELLOW_MIN = "yellowMin";

		static final String YELLOW_MAX = "yellowMax";

		/**
		 * Creates the accessor.
		 */
		protected TransientCorridorAccessor() {
			super();
		}

		/**
		 * The given property of the given corridor; <code>null</code> for other objects or unset
		 * properties.
		 */
		@Override
		public Object getValue(Object anObject, String aProperty) {
			if (!(anObject instanceof TransientCorridorElement)) {
				return null;
			}
			checkProperty(aProperty);
			return ((TransientCorridorElement) anObject).get(aProperty);
		}

		/**
		 * Sets the given property of the given corridor; the yellow band bounds must be numbers
		 * (or <code>null</code>).
		 */
		@Override
		public void setValue(Object anObject, String aProperty, Object aValue) {
			if (!(anObject instanceof TransientCorridorElement)) {
				throw new IllegalArgumentException("Not a corridor being entered: " + anObject);
			}
			checkProperty(aProperty);
			Object theValue = aValue;
			if (YELLOW_MIN.equals(aProperty) || YELLOW_MAX.equals(aProperty)) {
				if (aValue != null && !(aValue instanceof Number)) {
					throw new IllegalArgumentException("Not a number for " + aProperty + ": " + aValue);
				}
				theValue = aValue == null ? null : Double.valueOf(((Number) aValue).doubleValue());
			}
			((TransientCorridorElement) anObject).put(aProperty, theValue);
		}

		private static void checkProperty(String aProperty) {
			if (!START.equals(aProperty) && !END.equals(aProperty) && !YELLOW_MIN.equals(aProperty)
				&& !YELLOW_MAX.equals(aProperty)) {
				throw new IllegalArgumentException("No property of a corridor: " + aProperty);
			}
		}
	}

}
