/*
 * Extends the milestone form setup for project elements by attaching extra warning constraints to
 * plan and forecast date fields. The nested constraint checks a date against the parent element's
 * start and end milestones and against each child element's milestones. It uses either forecast
 * dates or plan dates, depending on which field is being checked. It also substitutes a
 * project-aware tree model for milestone selection.
 */
package com.cyrarix.project.pos.milestones;

import com.cyrarix.basic.DateUtil;
import com.cyrarix.element.structured.StructuredElement;
import com.cyrarix.knowledge.wrap.Wrapper;
import com.cyrarix.layout.form.CheckException;
import com.cyrarix.layout.form.Constraint;
import com.cyrarix.layout.form.FormField;
import com.cyrarix.layout.form.FormMember;
import com.cyrarix.layout.provider.MetaLabelProvider;
import com.cyrarix.layout.tree.model.TLTreeModel;
import com.cyrarix.milestone.layout.MilestoneFormContextModificator;
import com.cyrarix.milestone.model.MSRange;
import com.cyrarix.milestone.model.Milestone;
import com.cyrarix.project.pos.layout.util.POSMilestoneSelectTreeModel;
import com.cyrarix.project.stem.project.AbstractProjectElement;
import com.cyrarix.util.Resources;

import java.util.Date;
import java.util.List;

public class POSMilestoneFormContextModificator extends MilestoneFormContextModificator {
    /**
     * Shared instance; the constructor is protected so only subclasses can create further
     * instances.
     */
    public static final POSMilestoneFormContextModificator INSTANCE = new POSMilestoneFormContextModificator();

    /** Creates a {@link POSMilestoneFormContextModificator}. */
    protected POSMilestoneFormContextModificator() {
        // Singleton constructor.
    }
    
    /**
     * The milestone runtime constraint checks whether a milestone has valid
     * value for its forecast or plan date.
     * 
     * A date is valid if
     * <ol>
     * <li>it lies between start and end date of the parent project element</li>
     * <li>for start milestones: it is not after the start date of any child element</li>
     * <li>for end milestones: it is not before the end date of any child element</li>
     * </ol>
     */
    public static class MilestoneRuntimeConstraint implements Constraint {
        /**
         * The element whose own milestone is being edited; its parent and children supply the
         * dates to compare against.
         */
        private AbstractProjectElement _pspElt;
        /**
         * Chooses between the forecast dates and the plan dates of related milestones, so that a
         * forecast is compared only with forecasts.
         */
        private boolean _isForecast;
        /**
         * The start and end flags are independent; if both are set, both child checks apply.
         */
        private boolean _isStartMS;
        private boolean _isEndMS;

        /**
         * Create a new MilestoneRuntimeConstraint.
         * 
         * @param pspElt the project element the milestone belongs to
         * @param isForecast tells whether the milestone is a forecast or a plan milestone
         * @param isStartMilestone tells whether the given milestone is a start milestone
         * @param isEndMilestone tells whether the given milestone is an end milestone
         */
        public MilestoneRuntimeConstraint(AbstractProjectElement pspElt, boolean isForecast, boolean isStartMilestone, boolean isEndMilestone) {
            this._pspElt = pspElt;
            this._isForecast = isForecast;
            this._isStartMS = isStartMilestone;
            this._isEndMS = isEndMilestone;
        }

        
        /**
         * Check the given value.
         */
        @Override
        public boolean check(Object value) throws CheckException {
            // Values that are not dates, including null, skip both checks. Otherwise the parent
            // check runs first, so a parent violation is reported even if a child would also fail.
            if (value instanceof Date) {
                checkParent(value);
                checkChildren(value);
            }
            return true;
        }


        private void checkParent(Object value) throws CheckException {
            // Only a parent that is itself a project element limits the date; for a top-level
            // element this check does nothing.
            StructuredElement parent = _pspElt.getParent();
            if(parent instanceof AbstractProjectElement) {
                Date parentStartDate;
                Date parentEndDate;

                if (_isForecast) {
                    parentStartDate = ((AbstractProjectElement) parent).getStartMilestone().getForecastDate();
                    parentEndDate = ((AbstractProjectElement) parent).getEndMilestone().getForecastDate();
                }
                else {
                    parentStartDate = ((AbstractProjectElement) parent).getStartMilestone().getDate();
                    parentEndDate = ((AbstractProjectElement) parent).getEndMilestone().getDate();
                }

                // The date must be on or after the parent's start day. For a parent spanning 1 Mar
                // to 30 Jun, 28 Feb fails here and 1 Mar passes.
                if (!(DateUtil.compareDatesByDay((Date) value, parentStartDate) >= 0)) {
                    throw new CheckException(Resources.getInstance().getString(I18NConstants.CONSTRAINT_MS_BEFORE_START));
                }
                // The date must be on or before the parent's end day; with the same parent, 1 Jul
                // fails and 30 Jun passes.
                if (!(DateUtil.compareDatesByDay((Date) value, parentEndDate) <= 0)) {
                    throw new CheckException(Resources.getInstance().getString(I18NConstants.CONSTRAINT_MS_AFTER_END));
                }
            }
        }


        /**
         * Children are checked in list order, and the first child that violates a rule aborts with
         * its label in the message.
         */
        private void checkChildren(Object value) throws CheckException {
            List<? extends StructuredElement> children = _pspElt.getChildren();
            for (StructuredElement child : children) {
                if (child instanceof AbstractProjectElement) {
                    Date childStartDate;
                    Date childEndDate;

                    // A child's start and end dates are read from the same kind of date as the
                    // edited one.
                    if (_isForecast) {
                        childStartDate = ((AbstractProjectElement) child).getStartMilestone().getForecastDate();
                        childEndDate = ((AbstractProjectElement) child).getEndMilestone().getForecastDate();
                    }
                    else {
                        childStartDate = ((AbstractProjectElement) child).getStartMilestone().getDate();
                        childEndDate = ((AbstractProjectElement) child).getEndMilestone().getDate();
                    }

                    // A start milestone may not lie after any child's start. If a child starts on
                    // 5 Apr, a start date of 6 Apr fails and 5 Apr passes.
                    if (_isStartMS)
                        if (!(DateUtil.compareDatesByDay((Date) value, childStartDate) <= 0)) {
                            throw new CheckException(Resources.getInstance()
                                .getMessage(
                                        I18NConstants.CONSTRAINT_START_MS_AFTER_CHILD_START, 
                                        new Object[] { MetaLabelProvider.INSTANCE.getLabel(child) }));
                        }
                    // An end milestone may not lie before any child's end. If a child ends on 20
                    // May, an end date of 19 May fails.
                    if (_isEndMS) {
                        if (!(DateUtil.compareDatesByDay((Date) value, childEndDate) >= 0)) {
                            throw new CheckException(Resources.getInstance()
                                .getString(
                                        I18NConstants.CONSTRAINT_END_MS_BEFORE_CHILD_END,
                                        MetaLabelProvider.INSTANCE.getLabel(child)));
                            
                        }
                    }
                }
            }

        }
        
    }

	@Override
	protected TLTreeModel<? extends Wrapper> getTreeModelForMilestoneSelection(Milestone aStone) {
		// Builds the selection tree from the holder of the given milestone.
		return new POSMilestoneSelectTreeModel<>(aStone.getHolder());
	}
    
	@Override
    protected void addPlanDateConstraints(FormMember aMember, MSRange theRange, boolean isStartMilestone, boolean isEndMilestone) {
        // The inherited plan-date constraints are added first, and the runtime check is added on
        // top of them.
        super.addPlanDateConstraints(aMember, theRange, isStartMilestone, isEndMilestone);

        addRuntimeConstraint( aMember, theRange, isStartMilestone, isEndMilestone, /*isForecast*/ false);
	}

    @Override
	protected void addForecastDateConstraints(FormMember aMember, MSRange theRange, boolean isStartMilestone, boolean isEndMilestone) {
        super.addForecastDateConstraints(aMember, theRange, isStartMilestone, isEndMilestone);
    
        // Same as for plan dates, but the runtime check compares forecast dates.
        addRuntimeConstraint( aMember, theRange, isStartMilestone, isEndMilestone, /*isForecast*/ true);
	}
    
    /**
     * The member must be a FormField and the range must be an AbstractProjectElement, or the casts
     * throw ClassCastException. The constraint is registered as a warning, so a violation warns
     * without rejecting the input.
     */
    protected void addRuntimeConstraint(final FormMember dateField, MSRange pspElt, boolean isStartMilestone, boolean isEndMilestone, boolean isForecast) {
        FormField theField = (FormField) dateField;
        theField.addWarningConstraint(new MilestoneRuntimeConstraint((AbstractProjectElement) pspElt, isForecast, isStartMilestone, isEndMilestone));
    }

}
