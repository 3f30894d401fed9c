// Stand-in for the host framework: converts filter settings to values that can be stored as JSON (and back).
package com.cyrarix.reporting.report.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ReportUtilities {

	/** The key marking a date in a JSON compatible value. */
	private static final String DATE_MARKER = "$date";

	/**
	 * The given value with maps and collections copied as maps and lists and dates stored as
	 * {@value #DATE_MARKER} maps; other values stay as they are.
	 */
	public static Object serializeForJSONCompatibility(Object aValue) {
		if (aValue instanceof Date) {
			Map<String, Object> theDate = new LinkedHashMap<>();
			theDate.put(DATE_MARKER, Long.valueOf(((Date) aValue).getTime()));
			return theDate;
		}
		if (aValue instanceof Map<?, ?>) {
			Map<Object, Object> theResult = new LinkedHashMap<>();
			for (Map.Entry<?, ?> theEntry : ((Map<?, ?>) aValue).entrySet()) {
				theResult.put(theEntry.getKey(), serializeForJSONCompatibility(theEntry.getValue()));
			}
			return theResult;
		}
		if (aValue instanceof Collection<?>) {
			List<Object> theResult = new ArrayList<>();
			for (Object theElement : (Collection<?>) aValue) {
				theResult.add(serializeForJSONCompatibility(theElement));
			}
			return theResult;
		}
		return aValue;
	}

	/**
	 * The value stored by {@link #serializeForJSONCompatibility(Object)}.
	 */
	public static Object restoreFromJSONCompatibility(Object aValue) {
		if (aValue instanceof Map<?, ?>) {
			Map<?, ?> theMap = (Map<?, ?>) aValue;
			if (theMap.size() == 1 && theMap.get(DATE_MARKER) instanceof Number) {
				return new Date(((Number) theMap.get(DATE_MARKER)).longValue());
			}
			Map<Object, Object> theResult = new LinkedHashMap<>();
			for (Map.Entry<?, ?> theEntry : theMap.entrySet()) {
				theResult.put(theEntry.getKey(), restoreFromJSONCompatibility(theEntry.getValue()));
			}
			return theResult;
		}
		if (aValue instanceof Collection<?>) {
			List<Object> theResult = new ArrayList<>();
			for (Object theElement : (Collection<?>) aValue) {
				theResult.add(restoreFromJSONCompatibility(theElement));
			}
			return theResult;
		}
		return aValue;
	}

}
