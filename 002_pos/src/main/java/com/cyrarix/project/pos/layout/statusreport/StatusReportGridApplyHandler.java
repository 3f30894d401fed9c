/*
 * Stores an edited status report grid row. The base handler stores the row's ordinary fields
 * first. For a report that is still in progress, the start and end forecast date fields are then
 * written to the forecast dates of the owner's start and end milestones. Each beacon that has an
 * assigned goal and a form group of the same name is then saved through BeaconSupport. Finished
 * reports and other row objects only get the base store. The result reports whether any of these
 * steps changed something.
 */
package com.cyrarix.project.pos.layout.statusreport;

import com.cyrarix.element.layout.grid.DefaultGridApplyHandler;
import com.cyrarix.element.layout.grid.GridComponent;
import com.cyrarix.layout.form.FormContainer;
import com.cyrarix.layout.form.model.FormGroup;
import com.cyrarix.milestone.model.AbstractMilestone;
import com.cyrarix.project.stem.project.AbstractProjectElement;
import com.cyrarix.project.stem.statusReport.StatusReport;
import com.cyrarix.risk.base.kpi.AssignedGoalValueAccessor;
import com.cyrarix.risk.base.kpi.BeaconSupport;
import com.cyrarix.risk.base.statusreport.AssignedGoal;
import com.cyrarix.util.FormFieldHelper;

import java.util.Date;

/**
 * {@link ApplyHandler} of {@link StatusReportGridComponent} that synchronises the {@link FormField FormElements} within  the
 * given {@link FormContainer}.
 */
public class StatusReportGridApplyHandler extends DefaultGridApplyHandler {

    /**
     * Singleton instance.
     */
    public static final StatusReportGridApplyHandler INSTANCE = new StatusReportGridApplyHandler();
    
	@Override
	public boolean storeChanges(GridComponent editComponent, Object beingEditedObject, FormContainer formContext) {
		// Each step runs regardless of the others; the result is true if the base store or any of
		// the three steps reports a change.
		boolean result = super.storeChanges(editComponent, beingEditedObject, formContext);
		result  |= storeStartFCDateField(beingEditedObject, formContext);
		result  |= storeEndFCDateField(beingEditedObject, formContext);
		result  |= storeBeacons(beingEditedObject, formContext);
		return result;
	}
	
	/**
	 * Only beacons that have an assigned goal and a form member named like the beacon are saved;
	 * that member is cast to FormGroup. Each one is stored under the manual current-actual beacon
	 * key. The result is true if any single save reports a change.
	 */
	private boolean storeBeacons(Object beingEditedObject, FormContainer formContext) {
		BeaconSupport theSupport = BeaconSupport.getInstance();
		String theKey = AssignedGoalValueAccessor.VALUE_CURRENT_ACTUAL_BEACON_MANUAL.toString();
		boolean changed = false;
		if (beingEditedObject instanceof StatusReport && ((StatusReport)beingEditedObject).isWorkInProgress()) {
			StatusReport report = (StatusReport)beingEditedObject;
			for (String theBeaconName : report.getBeaconNames()) {
				AssignedGoal theGoal = report.getBeaconAssignedGoal(theBeaconName);
				if (theGoal != null && formContext.hasMember(theBeaconName)) {
					FormGroup beaconGroup = (FormGroup)formContext.getMember(theBeaconName);
					changed |= theSupport.saveBeaconField(beaconGroup, theKey);
				}
			}
		}
		
		return changed;
	}

	/**
	 * Reports a change whenever the start forecast field is in the form, even if its date equals
	 * the stored forecast; the date the field yields is written as it is.
	 */
	private boolean storeStartFCDateField(Object beingEditedObject, FormContainer formContext) {
		if (beingEditedObject instanceof StatusReport && ((StatusReport)beingEditedObject).isWorkInProgress()) {
			StatusReport report = (StatusReport)beingEditedObject;
			AbstractProjectElement reportOwner = (AbstractProjectElement) report.getOwner();
			AbstractMilestone startMilestone = (AbstractMilestone)reportOwner.getStartMilestone();
			if (formContext.hasMember(StatusReportGridAccessor.COLUMN_START_FC)) {
				Date newStartFCDate = FormFieldHelper.getDateValue(formContext.getField(StatusReportGridAccessor.COLUMN_START_FC));
				startMilestone.setForecastDate(newStartFCDate);
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Works like the start date step, but with the end forecast field and the owner's end
	 * milestone.
	 */
	private boolean storeEndFCDateField(Object beingEditedObject, FormContainer formContext) {
		if (beingEditedObject instanceof StatusReport && ((StatusReport)beingEditedObject).isWorkInProgress()) {
			StatusReport report = (StatusReport)beingEditedObject;
			AbstractProjectElement reportOwner = (AbstractProjectElement) report.getOwner();
			AbstractMilestone endMilestone = (AbstractMilestone)reportOwner.getEndMilestone();
			if (formContext.hasMember(StatusReportGridAccessor.COLUMN_END_FC)) {
				Date newEndFCDate = FormFieldHelper.getDateValue(formContext.getField(StatusReportGridAccessor.COLUMN_END_FC));
				endMilestone.setForecastDate(newEndFCDate);
				return true;
			}
		}
		return false;
	}
}
