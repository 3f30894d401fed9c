package com.cyrarix.project.stem.effort;

import com.cyrarix.base.time.DayRange;
import com.cyrarix.basic.ArrayUtil;
import com.cyrarix.basic.DateUtil;
import com.cyrarix.basic.config.InstantiationContext;
import com.cyrarix.basic.module.ManagedClass;
import com.cyrarix.basic.module.TypedRuntimeModule;
import com.cyrarix.knowledge.service.HistoryUtils;
import com.cyrarix.knowledge.service.KBUtils;
import com.cyrarix.perf.DimensionalException;
import com.cyrarix.perf.DimensionalStorage;
import com.cyrarix.perf.db.StorageTuple;
import com.cyrarix.project.stem.effort.line.EffortLine;
import com.cyrarix.project.stem.effort.store.EffortStorage;
import com.cyrarix.project.stem.effort.store.EffortStorageTuple;
import com.cyrarix.project.stem.project.AbstractProjectElement;
import com.cyrarix.resources.model.Resource;
import com.cyrarix.resources.storage.ResourceStorage;
import com.cyrarix.util.TLContext;

import java.util.Arrays;
import java.util.BitSet;
import java.util.Collection;
import java.util.Date;
import java.util.List;

/**
 * Allows some bulk operations on the <code>EffortStorage</code> by iterating
 * over all present <code>EffortLine</code>'s.
 * 
 */
public class EffortStorageHelper extends ManagedClass implements EffortValueAccess {

	/**
	 * {@link TypedRuntimeModule} of {@link EffortStorageHelper}.
	 */
    public static final class Module extends TypedRuntimeModule<EffortStorageHelper> {

		/**
		 * Singleton {@link EffortStorageHelper.Module} instance.
		 */
		public static final Module INSTANCE = new Module();

		@Override
		public Class<EffortStorageHelper> getImplementation() {
			return EffortStorageHelper.class;
		}
	}

	private final ServiceConfiguration<EffortStorageHelper> _config;

	/**
	 * Creates an {@link EffortStorageHelper} instance.
	 */
	public EffortStorageHelper(InstantiationContext context, ServiceConfiguration<EffortStorageHelper> config) {
	    super(context, config);
	    _config = config;
	}

	/**
	 * Similar to <code>getDefault()</code> method in other services.
	 */
	public static EffortValueAccess getInstance() {
        return Module.INSTANCE.getImplementationInstance();
	}

	@Override
	protected void shutDown() {
	}

	/**
	 * Checks if the given {@link Double} has a <code>null</code> value. Not
	 * only <code>null</code> itself is tested, but also an encapsulated
	 * <code>null</code> (which is usually <code>0.0</code>).
	 * 
	 * @return <code>boolean</code>: <code>true</code> if <code>null</code> -
	 *         otherwise <code>false</code>.
	 */
	public static boolean isNull (Double value) {
		// Zero of either sign counts as empty, so a stored 0.0 is treated like a missing value.
		return (value == null || value.doubleValue() == 0.0d || value.doubleValue() == -0.0d);
	}

	/**
	 * Adds two {@link Double}-values.
	 * @param a any {@link Double}.
	 * @param b another {@link Double}.
	 * @return <code>Double</code>: <code>a + b</code> - or <code>null</code>,
	 * if both arguments are <code>null</code>.
	 */
	public static Double add (Double a, Double b) {
		if (a == null) {
			return b;
		}
		if (b == null) {
			return a;
		}
		// Unboxes both; null is returned only if both arguments are null.
		return (a + b);
	}

	/**
	 * Recalculates the cached values of all {@link EffortLine}s of the given project.
	 * 
	 * @param project
	 *            The project element.
	 */
	@Override
	public void recalculateCachedValues (AbstractProjectElement project) {
		Collection<EffortLine> lines;
		lines = project.getEffortLines();
		for (EffortLine line : lines)
			recalculateCachedValues(line);
	}

	/**
	 * Sets cached values for ist, rest and plan subtotal for the given {@link EffortLine}.
	 * Given line must have been saved prior, before methode call.
	 * 
	 * @see #recalculateCachedValues(AbstractProjectElement project)
	 */
	protected void recalculateCachedValues (EffortLine line) {
		double istGesamt;
		double planGesamt;
		Object restActual[];
		Date start;
		Date end;

		istGesamt = sum(line, EffortStorage.TYPE.IST);
		planGesamt = sum(line, EffortStorage.TYPE.PLAN);
		AbstractProjectElement psp = (AbstractProjectElement) line.getPspElement();
		start = psp.getStartDate();
		end = psp.getEndDate();
		restActual = searchLatestValue(line, EffortStorage.TYPE.REST, start, end);

		line.setIstSum(istGesamt);
		line.setPlanSum(planGesamt);
		setCachedActualRest(line, restActual);
	}

	@Override
	public Double getValue(EffortLine line, EffortStorage.TYPE type, Date period) {
		EffortStorage storage = EffortStorage.getInstance();
		EffortStorageTuple vector = new EffortStorageTuple(line);
		vector.setType(type);
		vector.setDate(period);
		return (Double) storage.getValueAt(vector.asVector(), HistoryUtils.getRevision(line.tHandle()));
	}


	@Override
	public void storeIst(EffortLine line, Double ist, Date period) throws DimensionalException {
		// Store new value:
		EffortStorage storage = EffortStorage.getInstance();
		EffortStorageTuple vector = new EffortStorageTuple(line);
		vector.setType(EffortStorage.TYPE.IST);
		vector.setDate(period);
		// The running total is adjusted by the difference, not re-summed: total minus the old cell
		// plus the new value. Example: total 10, old cell 3, new 5 gives 12.
		double istGesamt = sum(line, EffortStorage.TYPE.IST);
		double istStored = storage.getValue(vector.asVector());
		istGesamt -= istStored;
		if (ist != null) {
			double newIst = ist.doubleValue();
			storage.setValue(vector.asVector(), newIst);
			istGesamt += newIst;
		}
		else {
			// A null value removes the cell, so the total drops by the old value only.
			storage.clearValues(vector.asVector());
		}
		// Store total:
		line.setIstSum(istGesamt);
	}

	@Override
	public void storePlan(EffortLine line, Double plan) throws DimensionalException {
		// The sum is set first because interpolatePlanSum reads it back from the line.
		line.setPlanSum(plan);
		interpolatePlanSum(line);
	}

	@Override
	public void storeRest(EffortLine line, Double rest, Date period) throws DimensionalException {
		// Store new value:
		EffortStorage storage = EffortStorage.getInstance();
		EffortStorageTuple vector = new EffortStorageTuple(line);
		vector.setType(EffortStorage.TYPE.REST);
		vector.setDate(period);
		Date oldPeriod = line.getRestActualPeriod();
		Date newPeriod = period;
		if (rest != null) {
			storage.setValue(vector.asVector(), rest);
			// The cached rest moves only to an equal or later month; an earlier month's rest is
			// stored but does not replace the cache.
			if (oldPeriod == null || DateUtil.compareDatesByMonth(oldPeriod, newPeriod) <= 0) {
				line.setRestActualPeriod(newPeriod);
				line.setRestActual(rest);
			}
		}
		else {
			Object[] previousRest;
			// Only clearing the cached month moves the cache back: the search stops at the month
			// before the cached period. Clearing an earlier month leaves the cache as it is.
			if (oldPeriod == null || DateUtil.sameMonthAndYear(oldPeriod, newPeriod)) {
				previousRest = searchPreviousRest(line);
				setCachedActualRest(line, previousRest);
			}
			storage.clearValues(vector.asVector());
		}
	}

	/**
	 * Sets cached restActual and restActualPeriod for given line.
	 * 
	 * @param line
	 *        The line for whom to search the last rest value in storage.
	 * @param restFromStorage
	 *        The Object[] containing as [0] the Double value and as [1] the
	 *        Date value on which the value was found. might be Object[] with nulls, in which
	 *        case the line is setup with its plan sum and the project start date.
	 */
	protected void setCachedActualRest(EffortLine line, Object[] restFromStorage) {
		// Expects a two-element array; an all-null array from searchLatestValue makes the plan sum
		// and project start the rest.
		boolean hasRest = (restFromStorage[0] != null);
		if (hasRest) {
			line.setRestActual((Double) restFromStorage[0]);
			line.setRestActualPeriod((Date) restFromStorage[1]);
		} else {
			line.setRestActual(line.getPlanSum());
			AbstractProjectElement project = (AbstractProjectElement) line.getPspElement();
			line.setRestActualPeriod(project.getStartDate());
		}
	}

	@Override
	public double sum(EffortLine line, EffortStorage.TYPE type) {
		EffortStorage store;
		EffortStorageTuple vector;
		
		store = EffortStorage.getInstance();
		vector = new EffortStorageTuple(line);
		vector.setType(type);
		// Read at the line's historic revision, so a historic line sees its own state.
		return store.sum(vector.asVector(), HistoryUtils.getRevision(line.tHandle()));
	}

	@Override
	public double sum(EffortLine line, EffortStorage.TYPE type, Date start, Date end) {
		EffortStorage store;
		EffortStorageTuple startVector;
		EffortStorageTuple endVector;
		
		store = EffortStorage.getInstance();
		startVector = new EffortStorageTuple(line);
		startVector.setType(type);
		startVector.setDate(start);
		endVector = new EffortStorageTuple(line);
		endVector.setType(type);
		endVector.setDate(end);
		return store.sum(startVector.asVector(), endVector.asVector(), HistoryUtils.getRevision(line.tHandle()));
	}

	@Override
	public void delete(EffortLine line) throws DimensionalException {
		final EffortStorage store = EffortStorage.getInstance();
		// No type or date is set, so the values of all types and periods of the line are cleared.
		final EffortStorageTuple vector = new EffortStorageTuple();

		vector.setPspElement(line.getPspElement());
		vector.setEffortLine(line);
		store.clearValues(vector.asVector());
	}

	/**
	 * Removes all value outside the duration of a {@link AbstractProjectElement}.
	 * 
	 * @param project
	 *            The project element.
	 * @return The number of removed data cells.
	 */
	public static int clearValuesOutsideProjectDuration (AbstractProjectElement project) throws DimensionalException {
		int countRemoved = 0;
		Collection<EffortLine> effortLines;
		
		effortLines = project.getEffortLines();
		for (EffortLine effortLine : effortLines)
			countRemoved += clearValuesOutsideProjectDuration(effortLine);
		return countRemoved;
	}

	/**
	 * Removes all value of the given line outside the duration of its {@link AbstractProjectElement}.
	 * 
	 * @param line
	 *            The effort line.
	 * @return The number of removed data cells.
	 */
	public static int clearValuesOutsideProjectDuration (EffortLine line) throws DimensionalException {
		int countRemoved = 0;
		EffortStorageTuple vector;
		EffortStorage store;
		AbstractProjectElement pspElement = (AbstractProjectElement) line.getPspElement();
		// The range is widened by one month on each side before the cuts are made, so the
		// project's first and last months are kept.
		Date start = DateUtil.addMonths(pspElement.getStartDate(), -1);
		Date end = DateUtil.addMonths(pspElement.getEndDate(), +1);

		vector = new EffortStorageTuple(line);
		store = EffortStorage.getInstance();

		// _Plan_ before and after
		String startCoordinate = DateUtil.getMonthAsString(start);
		String endCoordinate = DateUtil.getMonthAsString(end);
		vector.setType(EffortStorage.TYPE.PLAN);
		// A null bound leaves that side open: this clears everything up to the start coordinate.
		countRemoved += store.clearValues(vector.asVector(), new Object[] {null, startCoordinate});
		countRemoved += store.clearValues(vector.asVector(), new Object[] {endCoordinate, null});

		// _Ist_ before and after
		vector.setType(EffortStorage.TYPE.IST);
		countRemoved += store.clearValues(vector.asVector(), new Object[] {null, startCoordinate});
		countRemoved += store.clearValues(vector.asVector(), new Object[] {endCoordinate, null});

		// _Rest_ before and after
		vector.setType(EffortStorage.TYPE.REST);
		countRemoved += store.clearValues(vector.asVector(), new Object[] {null, startCoordinate});
		countRemoved += store.clearValues(vector.asVector(), new Object[] {endCoordinate, null});

		return countRemoved;
	}

	@Override
	public void updateValues(EffortLine line) throws DimensionalException {
		EffortStorage storage = EffortStorage.getInstance();
		copyValues(storage, line, EffortStorage.TYPE.IST);
		copyValues(storage, line, EffortStorage.TYPE.REST);
	}

	protected static void copyValues(EffortStorage storage, EffortLine line, EffortStorage.TYPE type)
			throws DimensionalException {
		// Values stored under older coordinates of the line are moved to its current ones; cells
		// already at the target are left alone.
		EffortStorageTuple all, to;

		all = new EffortStorageTuple();
		all.setPspElement(line.getPspElement());
		all.setEffortLine(line);
		all.setType(type);

		List<StorageTuple> entries = storage.getTuplesFor(all);
		to = new EffortStorageTuple(line);
		to.setType(type);
		for (StorageTuple entryTmp : entries) {
			EffortStorageTuple from = (EffortStorageTuple) entryTmp;
			to.setDate(from.getDate());
			Object[] fromVector = from.asVector();
			Object[] toVector = to.asVector();
			// Copy then clear; skipping equal vectors avoids erasing a value just copied onto
			// itself.
			if (!Arrays.equals(fromVector, toVector)) {
				storage.copy(fromVector, toVector);
				storage.clear(fromVector);
			}
		}
	}

	@Override
	public void interpolatePlanSum (EffortLine line) throws DimensionalException {
		EffortStorage store;
		EffortStorageTuple clearVector;
		EffortStorageTuple fillVector;

		// Similar to delete(EffortLine)
		store = EffortStorage.getInstance();
		clearVector = new EffortStorageTuple();
		clearVector.setPspElement(line.getPspElement());
		clearVector.setEffortLine(line);
		clearVector.setType(EffortStorage.TYPE.PLAN);
		// All old plan values are removed before redistributing, so a shortened duration leaves no
		// stale months.
		store.clear(clearVector.asVector());

		// Distribute the plan sum evenly over the months of the project duration.
		AbstractProjectElement project = (AbstractProjectElement) line.getPspElement();
		// Example: a plan sum of 12.0 over a three-month duration gives 4.0 per month.
		int monthDiff = DateUtil.monthDiffNo0(project.getStartDate(), project.getEndDate());
		Double theEffortValue = line.getPlanSum();
		// A null plan sum leaves the line with no plan values at all.
		if (theEffortValue != null) {
			double[] theValues = new double[monthDiff];
			double theMonthPart = theEffortValue.doubleValue() / monthDiff;
			ArrayUtil.fill(theValues, theMonthPart);
			fillVector = new EffortStorageTuple(line);
			fillVector.setType(EffortStorage.TYPE.PLAN);
			String[] theCoors = new String[monthDiff];
			theCoors = (String[]) DateUtil.getMonthsAsStrings(project.getStartDate(), project.getEndDate()).toArray(theCoors);
			if (theCoors.length > 0)
				store.setValues(fillVector.asVector(), theCoors, theValues);
		}
	}

	@Override
	public Object[] searchPreviousRest(EffortLine line) {
		Object[] searched;
		AbstractProjectElement project = (AbstractProjectElement) line.getPspElement();
		Date start = project.getStartDate();
		Date end = project.getEndDate();


		Date restActualPeriod = line.getRestActualPeriod();
		if (restActualPeriod != null) {
			// Limits the search to months before the cached rest period, or the project end if
			// that is earlier.
			end = DateUtil.oldest(end, DateUtil.addMonths(restActualPeriod, -1));
		}
		searched = searchLatestValue(line, EffortStorage.TYPE.REST, start, end);
		return searched;
	}

	/**
	 * Helper methode to search latest date with a given type which exists to the given EffortLine.
	 */
	protected Object[] searchLatestValue(EffortLine line, EffortStorage.TYPE type, Date start, Date end) {
		EffortStorage store;
		EffortStorageTuple vector;
		double[] values;
		String[] range;
		BitSet foundFlag;
		int cnt;
		Long revision;

		store = EffortStorage.getInstance();
		vector = new EffortStorageTuple(line);
		vector.setType(type);
		// An empty month range returns an array of two nulls without touching the store.
		range = (String[]) DateUtil.getMonthsAsStrings(start, end).toArray(new String[0]);
		revision = line.tHandle().getHistoryContext();

        if (range.length > 0) {
            values = new double[range.length];
            foundFlag = new BitSet();

            try {
				if (revision != null) {
					store.getValues(vector.asVector(), range, values, foundFlag, revision.longValue());
				} else {
					store.getValues(vector.asVector(), range, values, foundFlag);
				}
            }
            catch (DimensionalException ex) {
                // Storage failures are rethrown unchecked, since callers of this search declare no
                // checked exception.
                throw new RuntimeException(ex);
            }
            // Scans from the last month back, so the latest month that holds a value wins.
            for (cnt = values.length - 1; cnt >= 0; cnt--) {
                if (foundFlag.get(cnt)) {
                    Object[] result;

                    result = new Object[2];
                    result[0] = values[cnt];
                    result[1] = DateUtil.getDateFromMonthString(range[cnt]);
                    return result;
                }
            }
        }
        // Both entries null mean no value was found.
        return new Object[2];
	}

	/**
	 * Interpolates all EffortLine Planwerte for given psp element.
     *
     * @see #interpolatePlanSum(EffortLine line)
     */
	@Override
	public void interpolatePlanSum (AbstractProjectElement project) throws DimensionalException {
		Collection<EffortLine> effortLines;

		effortLines = project.getEffortLines();
		for (EffortLine effortLine : effortLines)
			interpolatePlanSum(effortLine);
	}

	/**
	 * Removes all Data that is associated with the given project.
	 */
	@Override
	public void delete(AbstractProjectElement project) throws DimensionalException {
		Collection<EffortLine> effortLines;

		effortLines = project.getEffortLines();
		for (EffortLine effortLine : effortLines)
			delete(effortLine);
	}

	/**
	 * Distributes the given value evenly over the work days between start and end date into the
	 * {@link ResourceStorage}.
	 */
	public static void distributeValues(AbstractProjectElement element, Resource resource, Date startDate, Date endDate, double value)
			throws DimensionalException {
        DayRange range = new DayRange(TLContext.getLocale(), startDate, endDate);
        int elementCount = range.getNumRanges();
        double[] rangeValues = new double[elementCount];
        String[] rangeCoords = new String[elementCount];
        BitSet rangeSet = new BitSet(elementCount);
        // All days start as set; weekend days are cleared below, so only workdays receive the
        // share.
        rangeSet.set(0, elementCount);

		int workdayCount =
	        new DayRange(TLContext.getLocale(), startDate, endDate).getWorkdayCount(DayRange.WEEKEND_DAYS);
		// Example: 10.0 over 5 workdays gives 2.0 per day; with no workday every day gets 0.
		double dayEffort = (workdayCount > 0) ? value / workdayCount : 0;

        for (int i = 0; i < elementCount; i++) {
            // The range is advanced once per element, so the loop count must match getNumRanges.
            Date date = range.next();
            rangeValues[i] = dayEffort;

            rangeCoords[i] = range.formatInternal(date);
            if (!range.isWorkDay())
                rangeSet.clear(i);
        }

		Object[] vector = {
						KBUtils.getWrappedObjectName(resource),
						KBUtils.getWrappedObjectName(element),
						DimensionalStorage.ALL,
						"p" // $NON-NLS-1$
		};
        ResourceStorage.getInstance().setValues(vector, rangeCoords, rangeValues, rangeSet);
	}

}
