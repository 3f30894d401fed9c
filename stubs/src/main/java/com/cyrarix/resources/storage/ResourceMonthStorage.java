// Stand-in for the host framework: monthly sums and shares of planned resource hours from the resource storage.
package com.cyrarix.resources.storage;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import com.cyrarix.base.time.DayRange;
import com.cyrarix.basic.DateUtil;
import com.cyrarix.basic.TLID;
import com.cyrarix.knowledge.service.KBUtils;
import com.cyrarix.knowledge.wrap.Wrapper;
import com.cyrarix.resources.model.Resource;
import com.cyrarix.resources.model.WorkContractHelper;
import com.cyrarix.util.TLContext;

/**
 * The results have one entry per month from the start to the end day (the first entry for the
 * month of the start); each entry covers the days of its month within start and end.
 */
public class ResourceMonthStorage {

	private final ResourceStorage _storage;

	public ResourceMonthStorage(ResourceStorage aStorage) {
		_storage = aStorage;
	}

	/** The hours of the given kind of the given resource in the given project element, per month. */
	public double[] getMonthSum(TLID aResource, TLID anElement, Date aStart, Date anEnd, String aKind) {
		return getMonthSum(aResource, Collections.singletonList(anElement), aStart, anEnd, aKind);
	}

	/**
	 * The hours of the given kind of the given resource in the given project elements (all
	 * elements for <code>null</code>), per month.
	 */
	public double[] getMonthSum(TLID aResource, List<TLID> someElements, Date aStart, Date anEnd, String aKind) {
		List<Date[]> months = months(aStart, anEnd);
		double[] result = new double[Math.max(1, months.size())];
		for (int i = 0; i < months.size(); i++) {
			Date[] month = months.get(i);
			String from = _storage.getYearDayDimensionValue(month[0]);
			String to = _storage.getYearDayDimensionValue(month[1]);
			if (someElements == null) {
				result[i] = _storage.sum(new Object[] { aResource, null, from, aKind }, new Object[] { aResource, null, to, aKind });
			} else {
				for (TLID element : someElements) {
					result[i] += _storage.sum(new Object[] { aResource, element, from, aKind },
						new Object[] { aResource, element, to, aKind });
				}
			}
		}
		return result;
	}

	/**
	 * The share (hours of the given kind / contract hours) of the given resource in the given
	 * project element, per month; 0 for a month without contract hours.
	 *
	 * @param someContracts
	 *        The contracts of the resource; none given: those of the resource.
	 */
	public double[] getMonthPercent(Resource aResource, Wrapper anElement, Date aStart, Date anEnd, String aKind,
			List<?> someContracts) {
		return getMonthPercent(aResource, Collections.singletonList(anElement), aStart, anEnd, aKind, someContracts);
	}

	/**
	 * The share (hours of the given kind / contract hours) of the given resource in the given
	 * project elements (all elements for <code>null</code>), per month; 0 for a month without
	 * contract hours.
	 *
	 * @param someContracts
	 *        The contracts of the resource; none given: those of the resource.
	 */
	public double[] getMonthPercent(Resource aResource, Collection<? extends Wrapper> someElements, Date aStart,
			Date anEnd, String aKind, List<?> someContracts) {
		List<TLID> elements = null;
		if (someElements != null) {
			elements = new ArrayList<>();
			for (Wrapper element : someElements) {
				elements.add(KBUtils.getWrappedObjectName(element));
			}
		}
		double[] sums = getMonthSum(KBUtils.getWrappedObjectName(aResource), elements, aStart, anEnd, aKind);
		List<Date[]> months = months(aStart, anEnd);
		List<?> contracts = someContracts == null || someContracts.isEmpty() ? null : someContracts;
		for (int i = 0; i < months.size(); i++) {
			double hours = WorkContractHelper.getHoursForResource(aResource,
				new DayRange(TLContext.getLocale(), months.get(i)[0], months.get(i)[1]), contracts)[0];
			sums[i] = hours == 0 ? 0 : sums[i] / hours;
		}
		return sums;
	}

	/** The parts of the months from the start to the end day: first and last day of each. */
	private static List<Date[]> months(Date aStart, Date anEnd) {
		List<Date[]> result = new ArrayList<>();
		Date monthStart = aStart;
		while (!monthStart.after(anEnd)) {
			Date monthEnd = DateUtil.adjustDateToMonthEnd(monthStart);
			result.add(new Date[] { monthStart, monthEnd.after(anEnd) ? anEnd : monthEnd });
			monthStart = DateUtil.adjustDateToMonthBegin(DateUtil.nextMonth(monthStart));
		}
		return result;
	}
}
