// Stand-in for the host framework: the working hours of resources by their work contracts.
package com.cyrarix.resources.model;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import com.cyrarix.base.time.DayRange;
import com.cyrarix.basic.DateUtil;
import com.cyrarix.contact.business.PersonContact;
import com.cyrarix.resources.model.impl.UsedSkillProfile;
import com.cyrarix.resources.model.impl.WorkContractWrapper;
import com.cyrarix.util.TLContext;

/**
 * A contract gives {@link WorkContract#HOURS_PER_WEEK} / 5 hours on each work day (Monday to
 * Friday) from its start to its end date. A person's hours are those of his contracts; a used
 * skill profile has the hours of the person filling it; other resources have none.
 */
public class WorkContractHelper {

	/** The working hours of the given resource on the days of the given range, as one total. */
	public static double[] getHoursForResource(Resource aResource, DayRange aRange) {
		return getHoursForResource(aResource, aRange, null);
	}

	/**
	 * The working hours of the given resource on the days of the given range, as one total, by the
	 * given contracts (<code>null</code>: the contracts of the resource).
	 */
	public static double[] getHoursForResource(Resource aResource, DayRange aRange, List<?> someContracts) {
		List<?> contracts = someContracts != null ? someContracts : contractsOf(aResource);
		double hours = 0;
		for (Date day = aRange.next(); day != null; day = aRange.next()) {
			hours += hoursOn(day, contracts);
		}
		return new double[] { hours };
	}

	/** The working hours of the given resource in the given range, as one total. */
	public static double getSumHoursForResource(Resource aResource, DayRange aRange) {
		return getHoursForResource(aResource, aRange)[0];
	}

	/**
	 * The working hours of the given resource from the given start to the given end day, one entry
	 * per month (the first entry for the month of the start).
	 */
	public static double[] getMonthHoursForResource(Resource aResource, Date aStart, Date anEnd) {
		List<?> contracts = contractsOf(aResource);
		List<Double> months = new ArrayList<>();
		Date monthStart = aStart;
		while (!monthStart.after(anEnd)) {
			Date monthEnd = DateUtil.adjustDateToMonthEnd(monthStart);
			if (monthEnd.after(anEnd)) {
				monthEnd = anEnd;
			}
			DayRange days = new DayRange(TLContext.getLocale(), monthStart, monthEnd);
			double hours = 0;
			for (Date day = days.next(); day != null; day = days.next()) {
				hours += hoursOn(day, contracts);
			}
			months.add(Double.valueOf(hours));
			monthStart = DateUtil.adjustDateToMonthBegin(DateUtil.nextMonth(monthStart));
		}
		double[] result = new double[Math.max(1, months.size())];
		for (int i = 0; i < months.size(); i++) {
			result[i] = months.get(i).doubleValue();
		}
		return result;
	}

	private static List<?> contractsOf(Resource aResource) {
		if (aResource instanceof PersonContact) {
			return WorkContractWrapper.getAllContracts((PersonContact) aResource);
		}
		if (aResource instanceof UsedSkillProfile && ((UsedSkillProfile) aResource).getPersonContact() != null) {
			return WorkContractWrapper.getAllContracts(((UsedSkillProfile) aResource).getPersonContact());
		}
		return Collections.emptyList();
	}

	private static double hoursOn(Date aDay, List<?> someContracts) {
		Calendar calendar = Calendar.getInstance(TLContext.getLocale());
		calendar.setTime(aDay);
		int weekDay = calendar.get(Calendar.DAY_OF_WEEK);
		if (weekDay == Calendar.SATURDAY || weekDay == Calendar.SUNDAY) {
			return 0;
		}
		Date dayStart = DateUtil.adjustToDayBegin(aDay);
		double hours = 0;
		for (Object element : someContracts) {
			if (!(element instanceof WorkContract)) {
				continue;
			}
			WorkContract contract = (WorkContract) element;
			Date start = (Date) contract.getValue(WorkContract.START_DATE);
			Date end = (Date) contract.getValue(WorkContract.END_DATE);
			Object perWeek = contract.getValue(WorkContract.HOURS_PER_WEEK);
			if ((start == null || !dayStart.before(DateUtil.adjustToDayBegin(start)))
				&& (end == null || !dayStart.after(DateUtil.adjustToDayBegin(end))) && perWeek instanceof Number) {
				hours += ((Number) perWeek).doubleValue() / 5;
			}
		}
		return hours;
	}
}
