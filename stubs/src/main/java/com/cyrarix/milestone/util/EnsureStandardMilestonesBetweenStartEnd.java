// Stand-in for the host framework: checks that a new start (end) date leaves the other milestones of the range after (before) it.
package com.cyrarix.milestone.util;

import java.util.Collection;
import java.util.Collections;
import java.util.Date;

import com.cyrarix.layout.form.CheckException;
import com.cyrarix.layout.form.Constraint;
import com.cyrarix.layout.form.FormField;
import com.cyrarix.milestone.model.EndMilestone;
import com.cyrarix.milestone.model.MSRange;
import com.cyrarix.milestone.model.Milestone;
import com.cyrarix.milestone.model.MilestoneHolder;
import com.cyrarix.milestone.model.StartMilestone;

public class EnsureStandardMilestonesBetweenStartEnd implements Constraint {

	private final Milestone _milestone;

	private final FormField _field;

	private final FormField _otherField;

	/**
	 * @param aMilestone
	 *        The start or end milestone whose date is edited.
	 * @param aField
	 *        The field holding the new date.
	 * @param anOtherField
	 *        The field of the opposite bound, whose changes make this check run again; may be
	 *        <code>null</code>.
	 */
	public EnsureStandardMilestonesBetweenStartEnd(Milestone aMilestone, FormField aField, FormField anOtherField) {
		_milestone = aMilestone;
		_field = aField;
		_otherField = anOtherField;
	}

	/**
	 * A new start date may not be after, a new end date not before the date of an ordinary
	 * milestone of the same range; a missing date passes.
	 */
	@Override
	public boolean check(Object value) throws CheckException {
		if (!(value instanceof Date)) {
			return true;
		}
		Date date = (Date) value;
		MilestoneHolder holder = _milestone.getHolder();
		if (!(holder instanceof MSRange)) {
			return true;
		}
		for (Milestone other : ((MSRange) holder).getMilestones(false)) {
			Date otherDate = other.getDate();
			if (otherDate == null) {
				continue;
			}
			if (_milestone instanceof StartMilestone && date.after(otherDate)) {
				throw new CheckException("The start date " + date + " of field " + _field
					+ " is after the date of milestone '" + other.getName() + "'.");
			}
			if (_milestone instanceof EndMilestone && date.before(otherDate)) {
				throw new CheckException("The end date " + date + " of field " + _field
					+ " is before the date of milestone '" + other.getName() + "'.");
			}
		}
		return true;
	}

	@Override
	public Collection<FormField> reportDependencies() {
		return _otherField == null ? Collections.<FormField> emptyList() : Collections.singletonList(_otherField);
	}
}
