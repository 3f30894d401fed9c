package com.cyrarix.project.stem.effort.calculate;

import com.cyrarix.basic.DateUtil;
import com.cyrarix.project.stem.effort.EffortStorageHelper;
import com.cyrarix.project.stem.project.AbstractProjectElement;
import com.cyrarix.project.stem.statusReport.StatusReport;

import java.util.Date;

/**
 * Abstract generic implementation of the calculation defined by the
 * {@link EffortCalculation} interface.
 */
public abstract class AbstractEffortCalculation implements EffortCalculation {

	/**
	 * The period to which this calculation is related.
	 */
	private Date _sollDate;

	/**
	 * Create initial AbstractEffortCalculation
	 */
	public AbstractEffortCalculation(Date sollDate) {
		_sollDate = sollDate;
	}

	/**
	 * @see com.cyrarix.project.stem.effort.calculate.EffortCalculation#getFertigstellungswertSoll()
	 */
	@Override
	public final Double getFertigstellungswertSoll() {
		return getPlanSum(getSollDate());
	}

	/**
	 * Das Datum zu dem die Berechnung dieser Werte stattfindet.
	 */
	protected Date getSollDate() {
		return _sollDate;
	}

	/**
	 * @see com.cyrarix.project.stem.effort.calculate.EffortCalculation#getPlanabweichung()
	 */
	@Override
	public Double getPlanabweichung() {
		// Plain arithmetic on the sums, so a null from either getter fails on unboxing; the ratio
		// getters below only guard their divisor.
		return getPlanGesamt() - getVoraussichtlicherGesamtaufwand();
	}

	/**
	 * @see com.cyrarix.project.stem.effort.calculate.EffortCalculation#getPlanabweichungGrad()
	 */
	@Override
	public Double getPlanabweichungGrad() {
		Double planGesamt = getPlanGesamt();
		// A total that counts as null yields 0 instead of dividing by it; the same guard recurs in
		// the other ratio getters.
		if (isNull(planGesamt)) {
			return 0d;
		} 
		return getPlanabweichung() / planGesamt;
	}

	/**
	 * @see com.cyrarix.project.stem.effort.calculate.EffortCalculation#getPlanstabilitaetGrad(com.cyrarix.project.stem.statusReport.StatusReport)
	 */
	@Override
	public Double getPlanstabilitaetGrad(StatusReport firstReport) {
		Double planGesamtInitial = getPlanGesamtInitial(firstReport);
		if (isNull(planGesamtInitial)) {
			return 0d;
		}
		// Example: initial plan 100, current plan 120 gives a stability of 20 and a degree of 1 -
		// 20/100 = 0.8.
		return 1d - getPlanstabilitaet(firstReport) / planGesamtInitial;
	}

	/**
	 * @see com.cyrarix.project.stem.effort.calculate.EffortCalculation#getVoraussichtlicherGesamtaufwand()
	 */
	@Override
	public Double getVoraussichtlicherGesamtaufwand() {
		return getIstGesamt() + getRestActual();
	}

	/**
	 * @see com.cyrarix.project.stem.effort.calculate.EffortCalculation#getFertigstellungswertIst()
	 */
	@Override
	public Double getFertigstellungswertIst() {
		// Earned value is plan minus remaining work. Example: plan 100, rest 30 gives 70.
		return getPlanGesamt() - getRestActual();
	}

	/**
	 * @see com.cyrarix.project.stem.effort.calculate.EffortCalculation#getFertigstellungsgradSoll()
	 */
	@Override
	public Double getFertigstellungsgradSoll() {
		Double planGesamt = getPlanGesamt();
		if (isNull(planGesamt)) {
			return 0d;
		}
		return getFertigstellungswertSoll() / planGesamt;
	}

	/**
	 * @see com.cyrarix.project.stem.effort.calculate.EffortCalculation#getFertigstellungsgradIst()
	 */
	@Override
	public Double getFertigstellungsgradIst() {
		Double planGesamt = getPlanGesamt();
		if (isNull(planGesamt)) {
			return 0d;
		}
		// Same as getFertigstellungswertIst() / planGesamt. Example: rest 30 of plan 100 gives
		// 0.7.
		return 1d - getRestActual() / planGesamt;
	}

	/**
	 * @see com.cyrarix.project.stem.effort.calculate.EffortCalculation#getSPI()
	 */
	@Override
	public Double getSPI() {
		Double fertigstellungswertSoll = getFertigstellungswertSoll();
		if (isNull(fertigstellungswertSoll)) {
			return 0d;
		}
		return getFertigstellungswertIst() / fertigstellungswertSoll;
	}

	/**
	 * @see com.cyrarix.project.stem.effort.calculate.EffortCalculation#getCPI()
	 */
	@Override
	public Double getCPI() {
		Double istGesamt = getIstGesamt();
		if (isNull(istGesamt)) {
			return 0d;
		}
		// The numerator equals getFertigstellungswertIst(). Example: earned 70 with actual 80
		// gives a CPI of 0.875.
		return (getPlanGesamt() - getRestActual()) / istGesamt;
	}

	/**
	 * @see com.cyrarix.project.stem.effort.calculate.EffortCalculation#getPlanstabilitaet(com.cyrarix.project.stem.statusReport.StatusReport)
	 */
	@Override
	public Double getPlanstabilitaet(StatusReport revision) {
		return getPlanGesamt() - getPlanGesamtInitial(revision);
	}

	/**
	 * Whether the given value should be parsed as <code>null</code>.
	 * 
	 * @param d
	 *        The {@link Double} to inspect.
	 * @return Whether it should be parsed as <code>null</code>.
	 */
	protected boolean isNull(Double d) {
		return EffortStorageHelper.isNull(d);
	}

	/**
	 * The first {@link Date} to take into account in computations.
	 */
	protected abstract Date getStartPeriod();

	/**
	 * The last {@link Date} to take into account in computations.
	 */
	protected abstract Date getEndPeriod();

	/**
	 * @see com.cyrarix.project.stem.effort.calculate.EffortCalculation#getZeitabweichungZielDate()
	 */
	@Override
	public final Date getZeitabweichungZielDate() {
		Date periodX;

		// Without both values no target date can be derived, so null is returned and
		// getZeitabweichungIst() falls back to 0.
		Double fw = getFertigstellungswertIst();
		if (isNull(fw)) {
			return null;
		}

		Double fwSoll = getFertigstellungswertSoll();
		if (isNull(fwSoll)) {
			return null;
		}

		Date sollDate = getSollDate();
		
		periodX = sollDate;
		// Ahead of plan: step forward month by month until the cumulative plan exceeds the earned
		// value. If it never does, the first month after the end period is returned.
		if (fw > fwSoll) {
			Date end = getEndPeriod();
			for (; !periodX.after(end); periodX = DateUtil.addMonths(periodX, 1)) {
				Double fwSollX = getPlanSum(periodX);
				if (fw < fwSollX) {
					break;
				}
			}
			return periodX;
		} else if (fw < fwSoll) {
			// Behind plan: step backward until the cumulative plan falls below the earned value.
			// If it never does, the first month before the start period is returned.
			Date start = getStartPeriod();
			for (; !periodX.before(start); periodX = DateUtil.addMonths(periodX, -1)) {
				Double fwSollX = getPlanSum(periodX);
				if (fw > fwSollX) {
					break;
				}
			}
			return periodX;
		} else {
			return null;
		}
	}

	/**
	 * @see com.cyrarix.project.stem.effort.calculate.EffortCalculation#getZeitabweichungIst()
	 */
	@Override
	public final Integer getZeitabweichungIst() {
		Date sollDatum   = getSollDate();
		Date zielDatum   = getZeitabweichungZielDate();
		
		if (zielDatum != null && sollDatum != null) {
			// Months between the target date and the soll date; zero when either date is missing.
			return DateUtil.differenceInMonths(zielDatum, sollDatum);
		}
		else {
			return 0;
		}
	}

	/**
	 * @see com.cyrarix.project.stem.effort.calculate.EffortCalculation#getZeitabweichungToleranz()
	 */
	@Override
	public final Double getZeitabweichungToleranz() {
		// monthDiffNo0 is used as a divisor, which, by its name, keeps it from being zero.
		// Example: plan 120 over 12 months gives 120 / 12 / 2 = 5.
		int duration = DateUtil.monthDiffNo0(getStartPeriod(), getEndPeriod());
		return getPlanGesamt() / duration / 2d;
	}

	/**
	 * Addition of two values with <code>null</code> interpretation.
	 */
	protected final Double add(Double a, Double b) {
		return EffortStorageHelper.add(a, b);
	}

	/**
	 * The historic {@link AbstractProjectElement}.
	 * 
	 * @param report
	 *        The {@link StatusReport} to find the historic {@link AbstractProjectElement}
	 *        for.
	 */
	protected static AbstractProjectElement getHistoricProject(StatusReport report) {
		// A work-in-progress report reads the live owner; a finished report reads the owner as it
		// was in the report version.
		if (report.isWorkInProgress()) {
			return (AbstractProjectElement) report.getOwner();
		} else {
			return (AbstractProjectElement) report.getObjectInReportVersion(report.getOwner());
		}
	}

	/**
	 * The date of report creation or <code>now</code> when no status report exists.
	 */
	public static Date getSollDate(StatusReport report) {
		// Without a report, or for one still in progress, the current time is the reference date;
		// otherwise the report revision's date is used.
		if (report == null || report.isWorkInProgress()) {
			return new Date();
		} else {
			return new Date(report.getReportRevision().getDate());
		}
	}
}
