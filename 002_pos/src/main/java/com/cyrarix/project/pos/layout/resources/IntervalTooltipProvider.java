package com.cyrarix.project.pos.layout.resources;

import com.cyrarix.basic.DateUtil;
import com.cyrarix.mig.html.HTMLFormatter;

import java.util.Date;
import java.util.List;

/**
 * Writes a list of days into a tooltip as intervals: days that follow each other (with at most
 * free days in between) form one interval "start - end", one interval per line.
 */
public class IntervalTooltipProvider {

	/**
	 * Appends the intervals of the given days to the given tooltip.
	 * 
	 * @param days
	 *        The days in ascending order.
	 * @param tooltip
	 *        The tooltip (HTML) to append the intervals to.
	 */
	public void createTooltip(List<Date> days, StringBuilder tooltip) {
		Date intervalStart = null;
		Date intervalEnd = null;
		for (Date day : days) {
			if (intervalStart == null) {
				intervalStart = day;
			} else if (!follows(intervalEnd, day)) {
				appendInterval(tooltip, intervalStart, intervalEnd);
				intervalStart = day;
			}
			intervalEnd = day;
		}
		if (intervalStart != null) {
			appendInterval(tooltip, intervalStart, intervalEnd);
		}
	}

	/**
	 * Whether the given day is the next work day after the given previous one (or the next day).
	 */
	private static boolean follows(Date previous, Date day) {
		Date next = DateUtil.addDays(DateUtil.adjustToDayBegin(previous), 1);
		while (DateUtil.compareDatesByDay(next, day) < 0 && !DateUtil.isWorkDay(next)) {
			next = DateUtil.addDays(next, 1);
		}
		return DateUtil.compareDatesByDay(next, day) == 0;
	}

	private static void appendInterval(StringBuilder tooltip, Date start, Date end) {
		HTMLFormatter formatter = HTMLFormatter.getInstance();
		tooltip.append(formatter.formatShortDate(start));
		if (DateUtil.compareDatesByDay(start, end) != 0) {
			tooltip.append(" - ").append(formatter.formatShortDate(end));
		}
		tooltip.append("<br />");
	}

}
