// Stand-in for the host framework: the store of planned resource values per day, held in memory.
package com.cyrarix.resources.storage;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.BitSet;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;

import com.cyrarix.knowledge.service.KBUtils;
import com.cyrarix.knowledge.wrap.Wrapper;
import com.cyrarix.perf.DimensionalException;
import com.cyrarix.resources.model.Resource;

/**
 * Values are kept per vector (resource, project element, and two further coordinates) and, within
 * a vector, per day (the year-day value of {@link #getYearDayDimensionValue(Date)}). A
 * <code>null</code> entry of a vector given to a query matches every value.
 */
public class ResourceStorage {

	private static final ResourceStorage INSTANCE = new ResourceStorage();

	private final Map<List<Object>, TreeMap<String, Double>> _values = new HashMap<>();

	public static ResourceStorage getInstance() {
		return INSTANCE;
	}

	/** The day coordinate of the given date: year and day of the year, "yyyyDDD". */
	public String getYearDayDimensionValue(Date aDate) {
		return new SimpleDateFormat("yyyyDDD").format(aDate);
	}

	/**
	 * The vector of the given resource and project element and the further coordinates;
	 * <code>null</code> resource or element match any in queries.
	 */
	public Object[] getPSPElementVector(Resource aResource, Wrapper aPSPElement, Object aThird, Object aFourth) {
		return new Object[] { aResource == null ? null : KBUtils.getWrappedObjectName(aResource),
			aPSPElement == null ? null : KBUtils.getWrappedObjectName(aPSPElement), aThird, aFourth };
	}

	/**
	 * Stores the given values of the given vector at the given day coordinates; a coordinate whose
	 * bit is not set in the given set has its value removed.
	 */
	public synchronized void setValues(Object[] aVector, String[] someCoords, double[] someValues, BitSet aSet)
			throws DimensionalException {
		TreeMap<String, Double> values = _values.computeIfAbsent(Arrays.asList(aVector.clone()), k -> new TreeMap<>());
		for (int i = 0; i < someCoords.length; i++) {
			if (aSet == null || aSet.get(i)) {
				values.put(someCoords[i], Double.valueOf(someValues[i]));
			} else {
				values.remove(someCoords[i]);
			}
		}
	}

	/**
	 * Removes the values of the vectors matching the given one whose day coordinate lies within
	 * the given bounds. The bounds come in pairs (lower, upper, lower, upper, ...), each inclusive,
	 * a <code>null</code> bound being open.
	 *
	 * @return The number of values removed.
	 */
	public synchronized int clearValues(Object[] aVector, Object[] someBounds) throws DimensionalException {
		int count = 0;
		for (Map.Entry<List<Object>, TreeMap<String, Double>> entry : _values.entrySet()) {
			if (!matches(aVector, entry.getKey())) {
				continue;
			}
			for (Iterator<String> it = entry.getValue().keySet().iterator(); it.hasNext();) {
				if (within(it.next(), someBounds)) {
					it.remove();
					count++;
				}
			}
		}
		return count;
	}

	/**
	 * Removes all values of the vectors matching the given one.
	 *
	 * @return The number of values removed.
	 */
	public synchronized int clear(Object[] aVector) throws DimensionalException {
		int count = 0;
		for (Iterator<Map.Entry<List<Object>, TreeMap<String, Double>>> it = _values.entrySet().iterator(); it.hasNext();) {
			Map.Entry<List<Object>, TreeMap<String, Double>> entry = it.next();
			if (matches(aVector, entry.getKey())) {
				count += entry.getValue().size();
				it.remove();
			}
		}
		return count;
	}

	private static boolean matches(Object[] aQuery, List<Object> aVector) {
		for (int i = 0; i < aQuery.length; i++) {
			if (aQuery[i] != null && (i >= aVector.size() || !Objects.equals(aQuery[i], aVector.get(i)))) {
				return false;
			}
		}
		return true;
	}

	private static boolean within(String aCoord, Object[] someBounds) {
		if (someBounds == null) {
			return true;
		}
		for (int i = 0; i < someBounds.length; i += 2) {
			Object lower = someBounds[i];
			Object upper = i + 1 < someBounds.length ? someBounds[i + 1] : null;
			if (lower != null && aCoord.compareTo(lower.toString()) < 0) {
				return false;
			}
			if (upper != null && aCoord.compareTo(upper.toString()) > 0) {
				return false;
			}
		}
		return true;
	}
}
