/*
 * Computes effort figures for a single project element from its own effort lines; child elements
 * are not included. The plan, actual (Ist) and rest totals are computed on first call and cached
 * in fields for the object's lifetime. getPlanSum is not cached: it recomputes the cumulative plan
 * up to a date each time, taking whole months up to one month back plus a workday-prorated share
 * of the date's month. The ratio and time-deviation metrics inherited from
 * AbstractEffortCalculation are built on these totals. getPlanGesamtInitial builds a second
 * instance for the project version recorded in a given report.
 */
package com.cyrarix.project.stem.effort.calculate;

import com.cyrarix.base.time.DayRange;
import com.cyrarix.basic.DateUtil;
import com.cyrarix.knowledge.wrap.exceptions.WrapperRuntimeException;
import com.cyrarix.project.stem.effort.EffortStorageHelper;
import com.cyrarix.project.stem.effort.EffortValueAccess;
import com.cyrarix.project.stem.effort.line.EffortLine;
import com.cyrarix.project.stem.effort.store.EffortStorage;
import com.cyrarix.project.stem.project.AbstractProjectElement;
import com.cyrarix.project.stem.statusReport.StatusReport;
import com.cyrarix.util.TLContext;
import com.cyrarix.util.Utils;

import java.util.Collection;
import java.util.Date;

/**
 * Default implementation of effort calculations.
 */
public class DefaultEffortCalculation extends AbstractEffortCalculation {

	/**
	 * Creates a {@link DefaultEffortCalculation} for the given project and its last status report.
	 */
	public DefaultEffortCalculation(AbstractProjectElement project, Date sollDate) {
		// sollDate may be null; getPlanGesamtInitial creates instances this way and then reads
		// only getPlanGesamt, which does not use the soll date.
		super(sollDate);
		_project = project;
		
		// The last report is kept so that getPlanGesamtInitial can recognise it by identity and
		// reuse this instance's own plan total.
		StatusReport report = project.getStatusReportLast();
		if (report != null) {
			_report = report;
		} else {
			_report = null;
		}
	}

	/**
	 * Creates a {@link DefaultEffortCalculation} for the given status report.
	 */
	public DefaultEffortCalculation(StatusReport report) {
		// Uses the report's revision date, or the current time while the report is still a work in
		// progress.
		super(getSollDate(report));
		_report = report;
		// For a finished report this is the project as recorded in that report, so totals reflect
		// that snapshot rather than the live element.
		_project = getHistoricProject(report);
	}

	/**
	 * The status report whose data is calculated.
	 */
	private final StatusReport _report;

	/**
	 * The project whose status report data is calculated.
	 * 
	 * <p>
	 * This may be an historic version of the report's owner, if the report is not a work in
	 * progress.
	 * </p>
	 */
	private final AbstractProjectElement _project;

	/**
	 * Cache {@link #getPlanGesamt()}
	 */
	private Double _planSum;
	
	/**
	 * Cache {@link #getIstGesamt()}
	 */
	private Double _istSum;
	
	/**
	 * Cache {@link #getRestActual()}
	 */
	private Double _restActual;

    /**
     * @see com.cyrarix.project.stem.effort.calculate.EffortCalculation#getPlanGesamt()
     */
    @Override
	public Double getPlanGesamt() {
        // Computed once; later calls return the cached sum even if effort lines change afterwards.
        if (_planSum == null) {
            Collection<EffortLine> effortLines = _project.getEffortLines();
            Double result = 0d;
            for (EffortLine effortLine : effortLines) {
                result = add(result, effortLine.getPlanSum());
            }
            _planSum = result;
        }
        return _planSum;
    }

    /**
	 * @see com.cyrarix.project.stem.effort.calculate.EffortCalculation#getPlanSum(java.util.Date)
	 */
	@Override
	public Double getPlanSum(Date until) {
		// Counts the workdays of the whole calendar month containing until, skipping weekend days
		// and using the thread's locale; used below as the divisor for prorating.
		DayRange workdaysInMonth = new DayRange(TLContext.getLocale(),
			DateUtil.adjustDateToMonthBegin(until), DateUtil.adjustDateToMonthEnd(until));
		int monthWorkDays = workdaysInMonth.getWorkdayCount(DayRange.WEEKEND_DAYS);

        Collection<EffortLine> effortLines = _project.getEffortLines();
        Double result = 0d;
        // With no effort lines the result is 0.
        if (effortLines != null && effortLines.isEmpty() == false) {
            EffortValueAccess effortHelper = EffortStorageHelper.getInstance();
            for (EffortLine line : effortLines) {
                try {
                    double monthPlanSum;
                    Date oneMonthBack = DateUtil.addMonths(until, -1);
                    // Three cases by project start S relative to oneMonthBack B. If S is after B
                    // in B's month, B's monthly plan value is added in full. If S is after B in a
                    // later month, nothing before until's month is added. Otherwise the plan from
                    // S to B is summed. Example: until 15 March, B is 15 Feb. S = 20 Feb adds
                    // Feb's plan, S = 3 March adds nothing, S = 1 Jan adds the Jan–Feb sum. The
                    // prorated March share is then added in every case.
                    if (DateUtil.compareDatesByDay(_project.getStartDate(), oneMonthBack) > 0) {
                    	if (DateUtil.sameMonthAndYear(_project.getStartDate(), oneMonthBack)) {
							result += Utils.getdoubleValue(effortHelper.getValue(line, EffortStorage.TYPE.PLAN,
								oneMonthBack));
							monthPlanSum = Utils.getdoubleValue(effortHelper.getValue(line, EffortStorage.TYPE.PLAN, until));
						}
                    	else {
                    		monthPlanSum = Utils.getdoubleValue(effortHelper.getValue(line, EffortStorage.TYPE.PLAN, until));
                    	}
                    } else {
                        result += effortHelper.sum(line, EffortStorage.TYPE.PLAN, _project.getStartDate(), oneMonthBack);
                        monthPlanSum = Utils.getdoubleValue(effortHelper.getValue(line, EffortStorage.TYPE.PLAN, until));
                    }

					// Adds the elapsed part of until's month, for example a monthly plan of 20
					// over 20 workdays with 10 workdays elapsed adds 10.
					result += getMonthCumulativePlanSum(monthPlanSum, monthWorkDays, until);
                } catch (Exception e) {
                    // Any failure on one line aborts the whole sum as a runtime exception.
                    throw new WrapperRuntimeException(e);
                }
            }
            return result;
        }
        return result;
    }

	/**
	 * Returns monthPlanSum × (workdays from month start to referenceDate) / (workdays in the
	 * month), all counted by the same weekend rule.
	 */
	private double getMonthCumulativePlanSum(double monthPlanSum, int monthWorkDays, Date referenceDate) {
		double dayFactor = monthPlanSum / monthWorkDays;
		DayRange dayRange = new DayRange(TLContext.getLocale(), DateUtil.adjustDateToMonthBegin(referenceDate), referenceDate);
		int workdaysYet = dayRange.getWorkdayCount(DayRange.WEEKEND_DAYS);
		double monthSum = workdaysYet * dayFactor;
		return monthSum;
	}

    /**
	 * @see com.cyrarix.project.stem.effort.calculate.EffortCalculation#getIstGesamt()
	 */
	@Override
	public Double getIstGesamt() {
        // Same lazy caching as the plan total, over each line's Ist sum.
        if (_istSum == null) {
            Collection<EffortLine> effortLines = _project.getEffortLines();
            Double result = 0d;
            for (EffortLine effortLine : effortLines) {
                result = add(result, effortLine.getIstSum());
            }
            _istSum = result;
        }
        return _istSum;
    }

    /**
	 * @see com.cyrarix.project.stem.effort.calculate.EffortCalculation#getRestActual()
	 */
	@Override
	public Double getRestActual() {
        // Same lazy caching, over each line's current rest value.
        if (_restActual == null) {
            Collection<EffortLine> effortLines = _project.getEffortLines();
            Double result = 0d;
            for (EffortLine effortLine : effortLines) {
                result = add(result, effortLine.getRestActual());
            }
            _restActual = result;
        }
        return _restActual;
    }

    /**
	 * @see com.cyrarix.project.stem.effort.calculate.EffortCalculation#getPlanGesamtInitial(com.cyrarix.project.stem.statusReport.StatusReport)
	 */
	@Override
	public Double getPlanGesamtInitial(StatusReport firstReport) {
		// Reference comparison: only the very report this instance was built for takes this
		// shortcut.
		if (firstReport == _report) {
			return getPlanGesamt();
        }
        AbstractProjectElement project = firstReport.getObjectInReportVersion(_project);
        // The project has no version in that report, so it contributes 0.
        if (project == null) {
        	return 0d;
        }
        return new DefaultEffortCalculation(project, null).getPlanGesamt();
    }

	/**
	 * @see com.cyrarix.project.stem.effort.calculate.AbstractEffortCalculation#getStartPeriod()
	 */
	@Override
	protected Date getStartPeriod() {
		// Lower bound for the backward month search in getZeitabweichungZielDate and start of the
		// tolerance duration.
		return _project.getStartDate();
	}

	/**
	 * @see com.cyrarix.project.stem.effort.calculate.AbstractEffortCalculation#getEndPeriod()
	 */
	@Override
	protected Date getEndPeriod() {
		// Upper bound for the forward month search and end of the tolerance duration.
		return _project.getEndDate();
	}

}
