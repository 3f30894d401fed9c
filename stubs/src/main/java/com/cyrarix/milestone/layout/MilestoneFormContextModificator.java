// Stand-in for the host framework: adds the date checks and the milestone selection tree to milestone forms.
package com.cyrarix.milestone.layout;

import java.util.Date;

import com.cyrarix.knowledge.wrap.Wrapper;
import com.cyrarix.layout.form.CheckException;
import com.cyrarix.layout.form.Constraint;
import com.cyrarix.layout.form.FormField;
import com.cyrarix.layout.form.FormMember;
import com.cyrarix.layout.tree.model.TLTreeModel;
import com.cyrarix.milestone.model.MSRange;
import com.cyrarix.milestone.model.Milestone;
import com.cyrarix.milestone.util.EnsureStandardMilestonesBetweenStartEnd;

public class MilestoneFormContextModificator {

	protected MilestoneFormContextModificator() {
		// Subclasses give the instance.
	}

	/** The tree to select milestones from for the given milestone: the elements and milestones below its holder. */
	protected TLTreeModel<? extends Wrapper> getTreeModelForMilestoneSelection(Milestone aStone) {
		return new MilestoneSelectTreeModel<>(aStone.getHolder());
	}

	/** Adds the checks of a planned date of a milestone of the given range to the given field. */
	protected void addPlanDateConstraints(FormMember aMember, MSRange theRange, boolean isStartMilestone,
			boolean isEndMilestone) {
		addDateConstraints(aMember, theRange, isStartMilestone, isEndMilestone, false);
	}

	/** Adds the checks of a forecast date of a milestone of the given range to the given field. */
	protected void addForecastDateConstraints(FormMember aMember, MSRange theRange, boolean isStartMilestone,
			boolean isEndMilestone) {
		addDateConstraints(aMember, theRange, isStartMilestone, isEndMilestone, true);
	}

	/**
	 * A start or end date may not pass an ordinary milestone of the range; the date of an ordinary
	 * milestone must lie between start and end of the range.
	 */
	private static void addDateConstraints(FormMember aMember, MSRange theRange, boolean isStartMilestone,
			boolean isEndMilestone, boolean forecast) {
		if (!(aMember instanceof FormField) || theRange == null) {
			return;
		}
		FormField field = (FormField) aMember;
		if (isStartMilestone) {
			field.addConstraint(new EnsureStandardMilestonesBetweenStartEnd(theRange.getStartMilestone(), field, null));
		} else if (isEndMilestone) {
			field.addConstraint(new EnsureStandardMilestonesBetweenStartEnd(theRange.getEndMilestone(), field, null));
		} else {
			field.addConstraint(new InRangeConstraint(theRange, forecast));
		}
	}

	/** Checks that a date lies between the start and the end of a range. */
	private static class InRangeConstraint implements Constraint {

		private final MSRange _range;

		private final boolean _forecast;

		InRangeConstraint(MSRange aRange, boolean forecast) {
			_range = aRange;
			_forecast = forecast;
		}

		@Override
		public boolean check(Object value) throws CheckException {
			if (!(value instanceof Date)) {
				return true;
			}
			Date date = (Date) value;
			Date start = _forecast ? _range.getStartMilestone().getEstimatedDate() : _range.getStartDate();
			Date end = _forecast ? _range.getEndMilestone().getEstimatedDate() : _range.getEndDate();
			if ((start != null && date.before(start)) || (end != null && date.after(end))) {
				throw new CheckException("The date " + date + " is not between " + start + " and " + end + ".");
			}
			return true;
		}
	}
}
