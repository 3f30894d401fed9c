package com.cyrarix.project.stem.layout.statusReport;

import com.cyrarix.basic.DateUtil;
import com.cyrarix.layout.form.CheckException;
import com.cyrarix.layout.form.FormField;
import com.cyrarix.layout.form.constraints.AbstractDependency;
import com.cyrarix.layout.form.model.BooleanField;
import com.cyrarix.layout.form.model.ComplexField;
import com.cyrarix.project.stem.statusReport.StatusReport;
import com.cyrarix.util.FormFieldHelper;
import com.cyrarix.util.Resources;

import java.util.Date;

/**
 * Dependency checking that the "reached" flag and the date of a milestone fit together.
 */
public class MilestoneDependency extends AbstractDependency {

    /**
     * These are the positions of the fields in the array given to the super constructor. That
     * array order must match them.
     */
    private static final int FIELD_REACHED = 0;
	private static final int FIELD_DATE	   = 1;

	/** The status report, where these model has to belong. */
	private StatusReport report;

	/**
	 * Create a {@link MilestoneDependency} for one status report milestone.
	 * 
	 * @param aReport
	 *        The status report, which valid date-range has to reach the booked date.
	 * @param aReachedField
	 *        The field which contains the flag "reached".
	 * @param aDateField
	 *        The field which contains the reaching date.
	 */
	public MilestoneDependency(StatusReport aReport, BooleanField aReachedField, ComplexField aDateField) {
		this (aReport, aReachedField, aDateField, false);
	}

	/**
	 * Creates a new {@link MilestoneDependency} that may result in warnings.
	 * 
	 * @param aReport
	 *        The status report, which valid date-range has to reach the booked date.
	 * @param aReachedField
	 *        The field which contains the flag "reached".
	 * @param aDateField
	 *        The field which contains the reaching date.
	 * @param asWarning
	 *        Whether violations of the dependency only result in warnings.
	 */
	public MilestoneDependency(StatusReport aReport, BooleanField aReachedField, ComplexField aDateField, boolean asWarning) {
		super (new FormField[] {aReachedField, aDateField}, asWarning);
		this.report 		= aReport;
	}

	@Override
	protected boolean check(int aCheckedFieldIndex, Object aValue) throws CheckException {
		// Both values are read before shouldCheck, even when the check is then skipped.
		boolean reached = FormFieldHelper.getbooleanValue(this.getReachedField());
		Date date       = FormFieldHelper.getDateValue(this.getDateField());

		// While the reached field is inactive, any combination of flag and date is accepted.
		if (!shouldCheck()) {
			return true;
		}

		return check(reached, date);
	}

	/**
	 * Checks whether the reached flag and date fits together.
	 * 
	 * @param reached
	 *        Current state of reached.
	 * @param date
	 *        The current date, which should match with the reached state.
	 * @return True, when date matches reached state.
	 * @throws CheckException
	 *         When the date does not fits to the flag.
	 */
	public final static boolean check(boolean reached, Date date) throws CheckException {
		// A missing date is always rejected, whether or not the flag is set.
		if (date == null) {
			throw new CheckException(Resources.getInstance()
				.getString(com.cyrarix.milestone.layout.I18NConstants.NO_DATE));
		}

		if (reached) {
			// If reached, check the date is not in the future.
			if (date.after(DateUtil.adjustToDayEnd(new Date()))) {
				throw new CheckException(Resources.getInstance()
					.getString(com.cyrarix.milestone.layout.I18NConstants.FUTURE));
			}
		} else {
			// If not reached (any more), check the date is not in the past.
			if (date.before(DateUtil.adjustToDayBegin(new Date()))) {
				throw new CheckException(Resources.getInstance()
					.getString(com.cyrarix.milestone.layout.I18NConstants.PAST));
			}
		}

		return true;
	}

	/**
	 * Checks only, when reached field is active.
	 */
	protected boolean shouldCheck() {
		return this.getReachedField().isActive();
	}
    
    /**
     * The reached field.
     * @return	The field.
     */
    protected BooleanField getReachedField() {
        return (BooleanField) this.get(MilestoneDependency.FIELD_REACHED);
    }

	/**
	 * The date field.
	 * @return	The field.
	 */
	protected ComplexField getDateField() {
		return (ComplexField) this.get(MilestoneDependency.FIELD_DATE);
	}

	/**
	 * The status report, where these model has to belong to.
	 * @return	The status report.
	 */
	protected StatusReport getStatusReport() {
		return this.report;
	}


}
