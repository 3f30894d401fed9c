/*
 * Static helpers turn project, status report and cost list data into the string keys and numbers
 * used for budget reporting. Cost groups come from the FastLists of type CostGroup and cost types
 * from the project.effort.type list, and their labels are emitted twice, once with an EL- prefix
 * and once with FL-. Date helpers build year strings and MonthRange month identifiers for a span,
 * optionally replacing the current year by the CURRENT_VERSION_YEAR marker. The remaining methods
 * derive forecast end dates, forecast budgets, earned value and currency names, and none of them
 * keeps state between calls.
 */
package com.cyrarix.project.pos.util;

import com.cyrarix.base.time.MonthRange;
import com.cyrarix.basic.DateUtil;
import com.cyrarix.basic.time.CalendarUtil;
import com.cyrarix.knowledge.gui.layout.list.FastListElementLabelProvider;
import com.cyrarix.knowledge.wrap.currency.Currency;
import com.cyrarix.knowledge.wrap.list.FastList;
import com.cyrarix.knowledge.wrap.list.FastListElement;
import com.cyrarix.project.stem.project.AbstractProjectElement;
import com.cyrarix.project.stem.statusReport.StatusBasedMSRange;
import com.cyrarix.project.stem.statusReport.StatusReport;
import com.cyrarix.project.stem.statusReport.StatusReportFactory;
import com.cyrarix.util.TLContext;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * Utility class for budget related methods useful for POS.
 * 
 */
public class BudgetUtil {

    /**
     * Type name passed to FastList.getListsForType, so every FastList of this type counts as a
     * cost group.
     */
    public static final String COST_GROUP_LIST_TPYPE = "CostGroup";

    /**
     * Marker that getYears(..., true) and getYearsWithStatusReports put in place of the current
     * year's number, so callers can tell the current year apart from the others.
     */
    public static final String CURRENT_VERSION_YEAR = "currentVersionYear";

    public static final String CURRENT_VERSION_MONTH = "currentVersionMonth";

    public static final String CONFIGURATION_SECTION_NAME = "GlobalReportingConfiguration";

    /**
     * Prefix for the first copy of each label in getNames; FL marks the second copy.
     */
    private static final String EL = "EL-";

    private static final String FL = "FL-";

    /**
     * Utility class, no instances.
     */
    private BudgetUtil() {
        /* no instances please */
    }

    /**
     * 
     * @param aReport
     *            the status report witch define the freezedate
     * @return the formated date
     */
    public static String getFreezeDim(StatusReport aReport) {
        // Uses the same MonthRange format as getDateCoordinateFor, so a report's freeze dimension
        // equals the month coordinate of its date.
        return MonthRange.getMonthRangeFormat().format(aReport.getDate());
    }

    /**
     * 
     * @return a List of CostGroups and in it's ordner the corresponding cost types.
     */
    public static List getCostGroupsAndTypes() {

        // The result puts each cost group directly before its own elements. For example, group G1
        // with types a and b and group G2 with type c give G1, a, b, G2, c.
        ArrayList costs = new ArrayList();
        List costGroups = getCostGroups();
        Iterator iter = costGroups.iterator();
        while (iter.hasNext()) {
            FastList costGroup = (FastList) iter.next();
            costs.add(costGroup);
            List costTypes = costGroup.elements();
            Iterator costTypeIter = costTypes.iterator();
            while (costTypeIter.hasNext()) {
                costs.add(costTypeIter.next());
            }
        }
        // Wrapped unmodifiable, so callers cannot alter the mixed list of groups and types.
        return Collections.unmodifiableList(costs);
    }

    /**
     * 
     * @return the CostGroups
     */
    public static List getCostGroups() {
        // FastList is asked again on every call, and callers get an unmodifiable view.
        return Collections.unmodifiableList(FastList.getListsForType(COST_GROUP_LIST_TPYPE));
    }

    /**
     * The Labels of the fast list with the name of
     * {@link BudgetUtil#COST_GROUP_LIST_TPYPE}. The EL and FL prefix is added to the values so
     * labels are visible.
     * 
     * @return a {@link List} of the cost group names
     */
    public static List<String> getCostGroupNames() {
        // The cost group lists themselves go through getNames, so each group label appears once
        // with EL- and once with FL-.
        return getNames(getCostGroups());
    }

    /**
     * @return the cost type {@link FastList}
     */
    public static List<FastListElement> getCostTypes() {
        // The same list name is read by EarnedValueUtils when it builds its per-type year and
        // month maps.
        FastList effortTypes = FastList.getFastList("project.effort.type");
        // Copied into a new ArrayList, so callers may change the returned list without touching
        // the FastList's elements.
        return new ArrayList<FastListElement>(effortTypes.elements());
    }

    /**
     * The Labels of the fast list with the name <code>"project.effort.type"</code>. The EL and FL
     * prefix is added to the values so labels are visible.
     * 
     * @return a {@link List} of the cost type names
     */
    public static List<String> getCostTypeNames() {
        return getNames(getCostTypes());
    }

    /**
     * Makes two passes over the same input: first all labels prefixed EL-, then all labels
     * prefixed FL-. Labels A and B give EL-A, EL-B, FL-A, FL-B, so the result is twice the input
     * size, and an empty input gives an empty list.
     */
    private static List<String> getNames(List<?> aWrapperList) {
        ArrayList<String> result = new ArrayList<String>(aWrapperList.size());
        Iterator<?> iter = aWrapperList.iterator();
        while (iter.hasNext()) {
            Object element = iter.next();
            String resourceString = FastListElementLabelProvider.INSTANCE.getLabel(element);
            result.add(EL + resourceString);
        }
        // Restarts from the first element for the FL- pass, so both halves list the labels in the
        // same order.
        iter = aWrapperList.iterator();
        while (iter.hasNext()) {
            Object element = iter.next();
            String resourceString = FastListElementLabelProvider.INSTANCE.getLabel(element);
            result.add(FL + resourceString);
        }
        return result;

    }

    /**
     * Iterates throw the consecutive calendar years between <code>aStartDate</code> and
     * <code>aEndDate</code>.
     * 
     * @param aStartDate
     *            A date not after <code>aEndDate</code>.
     * @param aEndDate
     *            A date not before <code>aStartDate</code>.
     * @return A {@link List} of years, each as a {@link String} of the year number.
     */
    public static List<String> getYears(Date aStartDate, Date aEndDate) {
        return getYears(aStartDate, aEndDate, false);
    }

    /**
     * Iterates throw the consecutive calendar years between <code>aStartDate</code> and
     * <code>aEndDate</code>.
     * 
     * @param aStartDate
     *            A date not after <code>aEndDate</code>.
     * @param aEndDate
     *            A date not before <code>aStartDate</code>.
     * @param replaceCurrentYear
     *            If the current year should be returned as {@link #CURRENT_VERSION_YEAR}. 
     * @return A {@link List} of years, each as a {@link String} of the year number.
     */
    public static List<String> getYears(Date aStartDate, Date aEndDate, boolean replaceCurrentYear) {
        ArrayList<String> dates = new ArrayList<String>();
        Date startDate = DateUtil.adjustToDayBegin(aStartDate);
        Date endDate = DateUtil.adjustToDayBegin(aEndDate);
        // The order is checked on day-normalized dates. A start later on the same day as the end
        // still counts as valid, while a start on a later day gives an empty list.
        if (startDate.after(endDate)) {
            return dates;
        }
        Calendar calendar = CalendarUtil.createCalendar();
        // The current year is read before setTime reuses the calendar for the two bounds.
        String currentYear = String.valueOf(calendar.get(Calendar.YEAR));
        // The years come from the unnormalized dates and only whole years count. A start in year Y
        // and an end in Y+2 give Y, Y+1, Y+2.
        calendar.setTime(aEndDate);
        int endYear = calendar.get(Calendar.YEAR);
        calendar.setTime(aStartDate);
        int startYear = calendar.get(Calendar.YEAR);
        for (int i = startYear; i <= endYear; i++) {
            String year = String.valueOf(i);
            // With replaceCurrentYear set, the current year's entry becomes CURRENT_VERSION_YEAR.
            // If Y+1 is the current year, the span above gives Y, currentVersionYear, Y+2.
            if (replaceCurrentYear) {
                dates.add(year.equals(currentYear) ? CURRENT_VERSION_YEAR : year);
            }
            else {
                dates.add(year);
            }
        }

        return dates;
    }

    /**
     * Returns the years in which status reports for the given project exist.
     * 
     * @param aProject
     *            A non-null project element.
     * @return A {@link List} of years, each as a {@link String} for this format:
     *         {@link CalendarUtil#newSimpleDateFormat(String)} for <code>"yyyy"</code>.
     */
    public static List getYearsWithStatusReports(AbstractProjectElement aProject) {
        // The yyyy output matches getCurrentYearAsString, which the comparison below relies on.
        SimpleDateFormat dateFormat = CalendarUtil.newSimpleDateFormat("yyyy");
        ArrayList years = new ArrayList();
        List reports = StatusReportFactory.getInstance().getReportsFor(aProject);
        // Reverses the list as the factory returned it, so years are collected in the opposite
        // order. The first report found for a year fixes that year's position in the result.
        Collections.reverse(reports);
        String currentYear = getCurrentYearAsString();
        Iterator iter = reports.iterator();
        while (iter.hasNext()) {
            StatusReport report = (StatusReport) iter.next();
            // Work-in-progress reports contribute no year.
            if (report.isWorkInProgress()) {
                continue;
            }
            String dateStr = dateFormat.format(report.getDate());
            // The current year is reported as CURRENT_VERSION_YEAR, consistent with getYears when
            // replaceCurrentYear is set.
            if (dateStr.equals(currentYear)) {
                dateStr = BudgetUtil.CURRENT_VERSION_YEAR;
            }
            // Several reports in the same year give a single entry.
            if (!years.contains(dateStr)) {
                years.add(dateStr);
            }
        }
        return years;
    }

    /**
     * Creates a sorted list of those {@link MonthRange} containing the given dates. If the
     * Calendar.Field.Year Field of a date matches <code>anExcludedYear</code> the given date will
     * be ignored.
     * 
     * @param aStartDate
     *            the start date. Must not be after <code>aEndDate</code>, otherwise an empty list
     *            will be returned.
     * @param aEndDate
     *            the end date. Must not be before <code>aStartDate</code>, otherwise an empty list
     *            will be returned.
     * 
     * @return the created sorted List contains Strings representing month dimensions.
     */
    public static List<String> getDateDimInMonth(Date aStartDate, Date aEndDate, String anExcludedYear) {
        Date startDate = DateUtil.adjustToDayBegin(aStartDate);
        Date endDate = DateUtil.adjustToDayBegin(aEndDate);
        // Uses the same day-normalized check as getYears; an inverted span returns an empty
        // immutable list.
        if (startDate.after(endDate)) {
            return Collections.emptyList();
        }
        // A non-numeric anExcludedYear makes Integer.parseInt throw NumberFormatException. A null
        // value disables exclusion, and the -1 is then never compared.
        int exclude = anExcludedYear == null ? -1 : Integer.parseInt(anExcludedYear);
        Calendar cal = CalendarUtil.createCalendar();

        // The MonthRange is built from the raw dates and the current context locale. next() hands
        // out one date per month until it returns null.
        MonthRange range = new MonthRange(TLContext.getLocale(), aStartDate, aEndDate);
        // The capacity comes from the number of month ranges; exclusion can leave part of it
        // unused.
        List<String> dates = new ArrayList<String>(range.getNumRanges());

        Date date = null;
        while ((date = range.next()) != null) {
            // Without exclusion every month ID is taken. Otherwise months whose date falls in the
            // excluded year are dropped, so a span over Y and Y+1 with Y excluded keeps only the
            // months of Y+1.
            if (anExcludedYear == null) {
                dates.add(range.getIDFor(date));
                continue;
            }
            cal.setTime(date);
            if (cal.get(Calendar.YEAR) != exclude) {
                dates.add(range.getIDFor(date));
            }
        }
        return dates;
    }

    /**
     * Creates a list containing the elements month dimension identifier for the given year. It
     * works only for the gregorian calendar.
     * 
     * @param aYear
     *        The year to get the dimension ids for.
     * @return A {@link List} of months as {@link String}s that the year contains:
     *         {@link MonthRange#getIDFor(Date)}.
     */
    public static List<String> getDateDimFor(String aYear) {
        Calendar calendar = CalendarUtil.createCalendar();
        // Integer.parseInt throws NumberFormatException for a non-numeric year. Only the year and
        // month fields are set; the other fields keep the calendar's initial values.
        calendar.set(Calendar.YEAR, Integer.parseInt(aYear));
        // determine January of the year
        calendar.set(Calendar.MONTH, Calendar.JANUARY);
        Date yearStart = calendar.getTime();
        
        // determine December of the year
        calendar.set(Calendar.MONTH, Calendar.DECEMBER);
        Date yearEnd = calendar.getTime();
        
        // Passing a January date and a December date of the same year makes getDateDimInMonth
        // return that year's month IDs in order, with no year excluded.
        return getDateDimInMonth(yearStart, yearEnd);
    }

    public static String getDateCoordinateFor(Date date) {
    	// Uses the same format as getFreezeDim, so a status report's freeze dimension and the
    	// coordinate of its date agree.
    	String coordinate = MonthRange.getMonthRangeFormat().format(date);
    	return coordinate;
    }
    
    /**
     * Creates a sorted list of those {@link MonthRange}s containing the given dates.
     * 
     * @param aStartDate
     *            the start date. Must not be after <code>aEndDate</code>, otherwise an empty list
     *            will be returned.
     * @param aEndDate
     *            the end date. Must not be before <code>aStartDate</code>, otherwise an empty list
     *            will be returned.
     * 
     * @return the created sorted List contains Strings representing month dimensions.
     */
    public static List<String> getDateDimInMonth(Date aStartDate, Date aEndDate) {
        // Null means no year is excluded.
        return getDateDimInMonth(aStartDate, aEndDate, null);
    }

    /**
     * Returns the current year, according to {@link CalendarUtil#newSimpleDateFormat(String)} with
     * <code>"yyyy"</code>.
     * 
     * @return Never <code>null</code>.
     */
    public static String getCurrentYearAsString() {
        // Creates a new formatter on each call, with no formatter kept between calls, and formats
        // the current moment.
        return CalendarUtil.newSimpleDateFormat("yyyy").format(new Date());
    }

    /**
     * Returns an array with two value: The first pos [0] is a string representation of the month
     * [each month will have its own String, which is not comparable after sorting a set of Strings]
     * and the second pos [1] a String representation of the year.
     * 
     * @param aDate
     *            required Date object used to determine the month and year of the date.
     * @return {@link String[]} with as described length of two.
     */
    public static String[] getDateAsStringArray(Date aDate) {
        // Uses a fresh calendar, so no calendar of the caller is changed.
        return getDateAsStringArray(CalendarUtil.createCalendar(), aDate);
    }

    /**
     * Returns an array with two value: The first pos [0] is a string representation of the month
     * [each month will have its own String, which is not comparable after sorting a set of Strings]
     * and the second pos [1] a String representation of the year.
     * 
     * @param aCalendar
     *            a calendar instance to fasten quick access. The passed Date may manipulated but
     *            and valid time zone setting, if the caller needs it.
     * @param aDate
     *            required Date object used to determine the month and year of the date.
     * @return {@link String[]} with as described length of two.
     */
    public static String[] getDateAsStringArray(Calendar aCalendar, Date aDate) {
        // Overwrites the time of aCalendar, so a caller passing a shared calendar loses its
        // previous value.
        aCalendar.setTime(aDate);
        String[] dateAsString = new String[2];
        // Calendar.MONTH is zero-based, so January gives "0" and December "11". As strings, "10"
        // sorts before "2".
        dateAsString[0] = String.valueOf(aCalendar.get(Calendar.MONTH));
        dateAsString[1] = String.valueOf(aCalendar.get(Calendar.YEAR));
        return dateAsString;
    }

    /**
     * Returns the first status report of the given holder whose date is not after the given date.
     * 
     * @param statusHolder
     *            the bysed for the search
     * @param date
     *            the latest date (inclusive)
     * @return {@link StatusReport} or <code>null</code> if not exist
     */
    private static StatusReport getStatusReport(StatusBasedMSRange statusHolder, Date date) {
        // Returns the first report, in the holder's collection order, whose day is on or before
        // date, comparing by day only. The result therefore depends on that order, and an empty
        // collection gives null.
        Collection<StatusReport> reports = statusHolder.getStatusReports();
        for (StatusReport report : reports) {
            if (DateUtil.compareDatesByDay(report.getDate(), date) <= 0) {
                return report;
            }
        }
        return null;
    }

    /**
     * Computes the forecast project end date.
     * 
     * @param aProject
     *            The project to compute the forecast for.
     * @param aProjectProgress
     *            The progress of the project. Value must be between 0.0 and 100.0.
     * @param anUntilDate
     *            The latest end date.
     * @return Not < <code>aUntilDate</code>, computed with the <i>projects</i> start date and the
     *         duration the progress and the mapping algorithm <code>ceil(x)</code> computed.
     * @see DateUtil#dayDiff(Date, Date, int)
     */
    public static Date getProjectEndForecast(AbstractProjectElement aProject, double aProjectProgress, Date anUntilDate) {
        // Zero or negative progress would divide by zero or flip the sign below, so the until date
        // is returned unchanged.
        if (aProjectProgress <= 0) {
            return anUntilDate;
        }
        Date projectStart = aProject.getStartDate();
        // Elapsed days are scaled up to 100% progress. 30 days at 40% give ceil(30 * 100 / 40) =
        // 75 days after the project start.
        int actualDays = DateUtil.dayDiff(projectStart, anUntilDate, 1);
        Date endForecast = DateUtil.addDays(projectStart,
                (int) Math.ceil((actualDays * 100.0) / aProjectProgress));
        // The forecast is clamped so it never lies before anUntilDate.
        return endForecast.before(anUntilDate) ? anUntilDate : endForecast;
    }

    /**
     * Returns the currency as {@link String}.
     * 
     * @see com.cyrarix.knowledge.wrap.currency.Currency#getName()
     * 
     * @param aStatusReport
     *            A non <code>null</code> {@link StatusReport}.
     * @return An empty {@link String} (never <code>null</code>) or a name of a currency.
     * @see #getCurrencyAsString(AbstractProjectElement)
     */
    public static String getCurrencyAsString(StatusReport aStatusReport) {
        // The cast throws ClassCastException if the report's owner is not an
        // AbstractProjectElement.
        return getCurrencyAsString((AbstractProjectElement) aStatusReport.getOwner());
    }

    /**
     * Returns the currency as {@link String}.
     * 
     * @see com.cyrarix.knowledge.wrap.currency.Currency#getName()
     * 
     * @param aProjectElement
     *            Maybe <code>null</code>.
     * @return An empty {@link String} (never <code>null</code>) or a name of a currency.
     * @see #getCurrencyAsString(StatusReport)
     */
    public static String getCurrencyAsString(AbstractProjectElement aProjectElement) {
        if (aProjectElement == null) {
            return "";
        }
        // The currency is read from the element's project, not from the element itself, and a
        // project without a currency gives the empty string.
        Currency currency = aProjectElement.getProject().getCurrency();
        return currency != null ? currency.getName() : "";
    }

	/**
	 * Calculates the forecast for the effort.
	 * 
     * @param plan
     *            the planed value
     * @param actual
     *            the actual value
     * @param progress
     *            the project progerss between 0% and 100%
     * @return the calculated forecast
     */
    public static double getBudgetForecast(double plan, double actual, double progress) {
		// At zero progress nothing can be extrapolated, so the larger of plan and actual is
		// returned. Plan 100 and actual 120 give 120.
		if (progress == 0) {
			return Math.max(plan, actual);
		}
		// Actual is extrapolated to 100%: actual 30 at progress 25 gives 30 / 25 * 100 = 120.
		return actual / progress * 100;
	}
	
	/**
	 * Calculates the earned value.
	 * 
     * @param plan
     *            the planed value
     * @param progress
     *            the project progerss between 0% and 100%
     * @return the calculated earned value
     */
    public static double getEarnedValue(double plan, double progress) {
		// Progress is a percentage, so plan 200 at progress 25 gives 200 * 0.25 = 50.
		return plan * (progress / 100);
	}
}
