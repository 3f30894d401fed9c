// Stand-in for the host framework: the store of planned resource hours per resource, project element, day and kind, held in memory.
package com.cyrarix.resources.storage;

import java.sql.SQLException;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.cyrarix.base.time.DayRange;
import com.cyrarix.basic.TLID;
import com.cyrarix.basic.config.TypedConfiguration;
import com.cyrarix.knowledge.service.KBUtils;
import com.cyrarix.knowledge.service.Revision;
import com.cyrarix.knowledge.wrap.Wrapper;
import com.cyrarix.perf.DimensionalException;
import com.cyrarix.perf.db.DBNumericStorage;
import com.cyrarix.perf.db.DBRowMatcher;
import com.cyrarix.resources.model.Resource;

/**
 * A value (hours) is kept under the vector (resource id, project element id, day, kind); the day
 * is given in the format of {@link DayRange#getDayRangeFormat()} ("yyyyMMdd"), the kind is e.g.
 * "p" for planned values. A <code>null</code> or {@link #ALL} coordinate of a query matches every
 * value.
 */
public class ResourceStorage extends DBNumericStorage {

	/** The name of the storage. */
	public static final String STORAGE_NAME = "resourceStorage";

	private static final String[] COLUMNS = { "resource", "pspElement", "date", "kind" };

	private static final int RESOURCE = 0;

	private static final int ELEMENT = 1;

	private static final int DATE = 2;

	private static final int KIND = 3;

	private static ResourceStorage _instance;

	private ResourceStorage(Config config) throws SQLException {
		super(null, config);
	}

	/** The storage, created on first use. */
	public static synchronized ResourceStorage getInstance() {
		if (_instance == null) {
			Config config = TypedConfiguration.newConfigItem(Config.class);
			config.setName(STORAGE_NAME);
			config.setDimensions(COLUMNS.length);
			try {
				_instance = new ResourceStorage(config);
			} catch (SQLException ex) {
				throw new IllegalStateException("Cannot create the resource storage.", ex);
			}
		}
		return _instance;
	}

	/** The day coordinate of the given date (see {@link DayRange#getDayRangeFormat()}). */
	public String getYearDayDimensionValue(Date aDate) {
		return DayRange.getDayRangeFormat().format(aDate);
	}

	/**
	 * The vector of the given resource and project element and the given day (a date is turned
	 * into its day coordinate) and kind; <code>null</code> coordinates match any in queries.
	 */
	public Object[] getPSPElementVector(Resource aResource, Wrapper aPSPElement, Object aDay, Object aKind) {
		return new Object[] { aResource == null ? null : KBUtils.getWrappedObjectName(aResource),
			aPSPElement == null ? null : KBUtils.getWrappedObjectName(aPSPElement),
			aDay instanceof Date ? getYearDayDimensionValue((Date) aDay) : aDay, aKind };
	}

	/** The name of the column of the resource ids (see {@link #aggregate(DBRowMatcher[], String, String[])}). */
	public String getResourceColumn() {
		return COLUMNS[RESOURCE];
	}

	/** The name of the column of the days (see {@link #aggregate(DBRowMatcher[], String, String[])}). */
	public String getDateColumn() {
		return COLUMNS[DATE];
	}

	/**
	 * Removes the values matching the given vector whose open coordinates (those that are
	 * <code>null</code> or {@link #ALL}) lie within the given bounds: two bounds (lower, upper, both
	 * included, <code>null</code> for open) per open coordinate, in the order of the coordinates.
	 *
	 * @return The number of values removed.
	 */
	@Override
	public synchronized int clearValues(Object[] aVector, Object[] someBounds) throws DimensionalException {
		Object[] from = aVector.clone();
		Object[] to = aVector.clone();
		int open = 0;
		for (int i = 0; i < aVector.length; i++) {
			if (aVector[i] == null || aVector[i] == ALL) {
				Object lower = someBounds != null && 2 * open < someBounds.length ? someBounds[2 * open] : null;
				Object upper = someBounds != null && 2 * open + 1 < someBounds.length ? someBounds[2 * open + 1] : null;
				from[i] = lower;
				to[i] = lower == null && upper == null ? ALL : upper;
				open++;
			}
		}
		int count = 0;
		for (List<Object> key : matchingKeys(from, to, Revision.CURRENT)) {
			writeCell(key.toArray(), null);
			count++;
		}
		return count;
	}

	/**
	 * Aggregates the values whose coordinates are selected by the given matchers (one per
	 * column) by the given function ("SUM", "COUNT", "MIN", "MAX" or "AVG").
	 */
	public double aggregate(DBRowMatcher[] someMatchers, String aFunction) {
		Double result = aggregate(someMatchers, aFunction, new String[0]).get(new ArrayList<String>());
		return result == null ? 0 : result.doubleValue();
	}

	/**
	 * Aggregates the values whose coordinates are selected by the given matchers (one per
	 * column) by the given function ("SUM", "COUNT", "MIN", "MAX" or "AVG"), grouped by the
	 * given columns (see {@link #getResourceColumn()}, {@link #getDateColumn()}): the key of a
	 * group are the coordinates of these columns as text.
	 */
	public synchronized Map<List<String>, Double> aggregate(DBRowMatcher[] someMatchers, String aFunction,
			String[] someGroupColumns) {
		int[] groupIndexes = new int[someGroupColumns.length];
		for (int i = 0; i < someGroupColumns.length; i++) {
			groupIndexes[i] = column(someGroupColumns[i]);
		}
		Map<List<String>, List<Double>> groups = new LinkedHashMap<>();
		for (List<Object> key : allKeys()) {
			if (!selected(key, someMatchers)) {
				continue;
			}
			List<String> group = new ArrayList<>();
			for (int index : groupIndexes) {
				group.add(String.valueOf(key.get(index)));
			}
			groups.computeIfAbsent(group, g -> new ArrayList<>())
				.add(Double.valueOf(((Number) cellValue(key, Revision.CURRENT)).doubleValue()));
		}
		Map<List<String>, Double> result = new LinkedHashMap<>();
		for (Map.Entry<List<String>, List<Double>> group : groups.entrySet()) {
			result.put(group.getKey(), Double.valueOf(apply(aFunction, group.getValue())));
		}
		return result;
	}

	/**
	 * The ids of the project elements with planned values (kind "p") of one of the given
	 * resources on the given days, by day (in the format of {@link #getYearDayDimensionValue(Date)}).
	 */
	public synchronized Map<String, List<TLID>> getPlannedPSPElementsFor(Set<? extends Resource> someResources,
			List<Date> someDays) {
		List<Object> resourceIds = new ArrayList<>();
		for (Resource resource : someResources) {
			resourceIds.add(KBUtils.getWrappedObjectName(resource));
		}
		DateFormat format = DayRange.getDayRangeFormat();
		Map<String, List<TLID>> result = new LinkedHashMap<>();
		for (Date day : someDays) {
			String dayCoordinate = format.format(day);
			List<TLID> elements = new ArrayList<>();
			for (List<Object> key : allKeys()) {
				Object element = key.get(ELEMENT);
				if (dayCoordinate.equals(key.get(DATE)) && "p".equals(key.get(KIND))
					&& resourceIds.contains(key.get(RESOURCE)) && element instanceof TLID && !elements.contains(element)) {
					elements.add((TLID) element);
				}
			}
			if (!elements.isEmpty()) {
				result.put(dayCoordinate, elements);
			}
		}
		return result;
	}

	private List<List<Object>> allKeys() {
		Object[] any = new Object[COLUMNS.length];
		return matchingKeys(any, any, Revision.CURRENT);
	}

	private static boolean selected(List<Object> aKey, DBRowMatcher[] someMatchers) {
		for (int i = 0; i < someMatchers.length && i < aKey.size(); i++) {
			if (someMatchers[i] != null && !someMatchers[i].matches(aKey.get(i))) {
				return false;
			}
		}
		return true;
	}

	private static int column(String aName) {
		for (int i = 0; i < COLUMNS.length; i++) {
			if (COLUMNS[i].equals(aName)) {
				return i;
			}
		}
		throw new IllegalArgumentException("No column '" + aName + "' in the resource storage.");
	}

	private static double apply(String aFunction, List<Double> someValues) {
		switch (aFunction.toUpperCase()) {
			case "SUM":
				return someValues.stream().mapToDouble(Double::doubleValue).sum();
			case "COUNT":
				return someValues.size();
			case "MIN":
				return someValues.stream().mapToDouble(Double::doubleValue).min().orElse(0);
			case "MAX":
				return someValues.stream().mapToDouble(Double::doubleValue).max().orElse(0);
			case "AVG":
				return someValues.stream().mapToDouble(Double::doubleValue).average().orElse(0);
			default:
				throw new IllegalArgumentException("Unknown aggregate function '" + aFunction + "'.");
		}
	}
}
