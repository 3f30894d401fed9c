/*
 * Validates that the dates in an ordered group of form fields do not go backwards, comparing by
 * calendar day. Every field's value is checked against the nearest earlier field in the group that
 * holds a date. Static factories choose whether a failure is a hard error or only a warning, and
 * which message key is reported.
 */
package com.cyrarix.project.pos.milestones;

import com.cyrarix.basic.DateUtil;
import com.cyrarix.basic.util.ResKey;
import com.cyrarix.layout.form.CheckException;
import com.cyrarix.layout.form.FormField;
import com.cyrarix.layout.form.constraints.AbstractDependency;
import com.cyrarix.util.FormFieldHelper;
import com.cyrarix.util.Resources;

import java.util.Date;

/**
 * Special dependency between milestone dates.
 * The dependency enumerated the fields, the first in the collection MUST be the start date field.
 * Only the date must be valid to get check and warning. 
 * 
 */
public class MilestoneDateDependency extends AbstractDependency {
    /**
     * Passed to the superclass as the asWarning flag to mark a dependency whose failures are
     * warnings, not errors.
     */
    public static final boolean AS_WARNING = true;

    /**
     * Message key whose resolved text becomes the CheckException message when a date comes before
     * its predecessor.
     */
    private final ResKey exceptionKey;

	/** @see #newMilestoneDateDependency(FormField[], boolean, ResKey) */
    public static MilestoneDateDependency newStartEndDateDependency(FormField startDate, FormField endDate) {
    	
		// The order matters: index 0 is treated as the predecessor of index 1, so the start field
		// must come first.
		FormField[] relatedFields = new FormField[] {
			startDate,
			endDate };

    	return newMilestoneDateDependency(relatedFields, false,
				I18NConstants.CONSTRAINT_START_BEFORE_END);
    }

    /**
     * Creates a milestone dependency.
     * 
     * @param relatedFields
     *            If empty no dependency will be created. I.e. no constraints will be applied on
     *            fields.
     * @return {@link #newMilestoneDateDependency(FormField[], boolean, ResKey), newMilestoneDateDependency(FormField[], boolean, ResKey)}
     */
    public static MilestoneDateDependency newMilestoneDateDependency(FormField[] relatedFields) {
        // Error-level check using the generic ordering message.
        return newMilestoneDateDependency(relatedFields, false, I18NConstants.CONSTRAINT_PREV_AFTER);
    }

    /**
     * Creates a milestone dependency that only produces warnings.
     * 
     * @param relatedFields
     *            If empty no dependency will be created. I.e. no constraints will be applied on fields.
     * @return {@link #newMilestoneDateDependency(FormField[], boolean, ResKey), newMilestoneDateDependency(FormField[], boolean, ResKey)}
     */
    public static MilestoneDateDependency newWarningMilestoneDateDependency(FormField[] relatedFields) {
        // Same ordering check as the error variant, but failures are reported only as warnings.
        return newMilestoneDateDependency(relatedFields, AS_WARNING, I18NConstants.CONSTRAINT_PREV_AFTER);
    }

    /**
     * Creates a milestone dependency.
     * 
     * @param relatedFields
     *            If empty no dependency will be created. I.e. no constraints will be applied on
     *            fields.
     * @param asWarning
     *            If true the check will only be an warning check. Otherwise an critical error is
     *            produced.
     * @param resKey
     *            Exception {@link ResKey} will be generated from.
     */
    public static MilestoneDateDependency newMilestoneDateDependency(FormField[] relatedFields, boolean asWarning,
            ResKey resKey) {
        return new MilestoneDateDependency(relatedFields, asWarning, resKey);
    }

    /**
     * Protected so that subclasses can reuse the ordering check with their own field arrays and
     * keys.
     */
    protected MilestoneDateDependency(FormField[] relatedFields, boolean asWarning, ResKey resKey) {
        super(relatedFields, asWarning);
        this.exceptionKey = resKey;
    }

    @Override
    protected boolean check(int checkedFieldIndex, Object value) throws CheckException {
		// An empty field is never reported, and it also does not block the check of the fields
		// after it.
		if (value == null) {
			// No real date to compare.
			return true;
		}
		Date prevValue = null;
    	// Walks backwards from the field just before the checked one and skips empty fields. For
    	// example, with fields [start = 10 May, m1 = empty, m2 = 8 May], checking m2 reads m1
    	// (null) and then start (10 May).
    	for(int i = checkedFieldIndex ; prevValue == null && i > 0; i--){
    		// Searching previous date, must not be the previous field 
        	prevValue = FormFieldHelper.getDateValue(get(i - 1));
    	}
    	
		// The first field, or any field with only empty fields before it, always passes.
		if (prevValue == null) {
			// No previous date to compare.
			return true;
    	}

		// The comparison is by day only, so an equal day passes. In the example, 10 May is after 8
		// May, so m2 fails.
		if (DateUtil.compareDatesByDay(prevValue, (Date) value) > 0) {
			throw new CheckException(Resources.getInstance().getString(exceptionKey));
    	}
    	
    	return true;
    }

}
