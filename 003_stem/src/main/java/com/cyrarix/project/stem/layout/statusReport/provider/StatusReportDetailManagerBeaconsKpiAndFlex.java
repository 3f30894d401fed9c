package com.cyrarix.project.stem.layout.statusReport.provider;

import com.cyrarix.basic.config.InstantiationContext;
import com.cyrarix.layout.ResourceView;
import com.cyrarix.layout.form.model.FormContext;
import com.cyrarix.layout.form.model.FormFactory;
import com.cyrarix.layout.form.model.FormGroup;
import com.cyrarix.project.stem.layout.statusReport.StatusReportComponent;
import com.cyrarix.project.stem.layout.statusReport.StatusReportDetailManager;
import com.cyrarix.project.stem.statusReport.StatusReport;
import com.cyrarix.risk.base.kpi.AssignedGoalValueAccessor;
import com.cyrarix.risk.base.kpi.BeaconSupport;
import com.cyrarix.risk.base.statusreport.AssignedGoal;

/**
 * {@link StatusReportDetailManager.AbstractStatusReportDetailManager} that also handles Fields for comment fields which
 * can be filled by predecessor-varinace.
 * 
 */
public class StatusReportDetailManagerBeaconsKpiAndFlex extends StatusReportDetailManager.AbstractStatusReportDetailManager {
	
	/**
	 * Creates a {@link StatusReportDetailManagerBeaconsKpiAndFlex}.
	 * 
	 * @param context
	 *        Not used
	 * @param config
	 *        Not used
	 */
	public StatusReportDetailManagerBeaconsKpiAndFlex(InstantiationContext context, StatusReportDetailManager.DetailManagerConfig config) {
	}

	/**
	 * Name of the group holding the summary information (KPI beacons, comment fields).
	 */
	public static final String SUMMARY_GROUP = "summary";
	
	/**
	 * Names of comment fields for the status report.
	 */
	private static final String[] COMMENT_FIELDS = {"challenge", "escalation", "forecast", "progress", "summary"};

	/**
	 * @see com.cyrarix.project.stem.layout.statusReport.StatusReportDetailManager.AbstractStatusReportDetailManager#addFields(com.cyrarix.project.stem.layout.statusReport.StatusReportComponent,
	 *      com.cyrarix.project.stem.statusReport.StatusReport, com.cyrarix.layout.form.model.FormContext)
	 */
	@Override
	public void addFields(StatusReportComponent aComp, StatusReport aReport, FormContext aContext) {
		// Field group holding the summary components (=> comments & KPI beacons)
		FormGroup theParent = new FormGroup(SUMMARY_GROUP, aContext.getResources());
		// The group is registered under SUMMARY_GROUP so that saveFields can look it up by that
		// name in the same context.
		aContext.addMember(theParent);

		// Add KPI beacons if there are any
		addBeaconFieldsFromKPIs(aReport, aContext, theParent);
	}
	
	/**
	 * Adds fields for the KPI beacons managed by this report to the given {@link FormGroup}.
	 *
	 * @param aReport
	 *        The status report
	 * @param aGroup
	 *        The local group
	 * @param aParent
	 *        The upper group (will hold the sub-groups)
	 */
	private void addBeaconFieldsFromKPIs(StatusReport aReport, FormGroup aGroup, FormGroup aParent) {
		BeaconSupport theSupport = BeaconSupport.getInstance();
		
		// Check each beacon from the status report
		for (String theBeaconName : aReport.getBeaconNames()) {
			// Each sub-group is named after its beacon, because storeKPIBeacons finds it again by
			// that name.
			FormGroup theGroup = new FormGroup(theBeaconName, aGroup.getResources());
			
			AssignedGoal theGoal = aReport.getBeaconAssignedGoal(theBeaconName);
			// Beacons without an assigned goal get no group, so storeKPIBeacons skips them through
			// its hasMember check.
			if (theGoal != null) {
				theGroup.addMember(FormFactory.newStringField("label", aGroup.getResources().getStringResource(theBeaconName), true));
				// The field is created under VALUE_CURRENT_ACTUAL_BEACON_MANUAL, which
				// storeKPIBeacons uses as the key when saving.
				theSupport.createBeaconField(theGroup, theGoal.getAccessor(aReport), AssignedGoalValueAccessor.VALUE_CURRENT_ACTUAL_BEACON_MANUAL, false);
				
				aParent.addMember(theGroup);
			}
		}
	}
	
	/**
	 * @see com.cyrarix.project.stem.layout.statusReport.StatusReportDetailManager.AbstractStatusReportDetailManager#postCreateReport(com.cyrarix.project.stem.statusReport.StatusReport,
	 *      com.cyrarix.project.stem.statusReport.StatusReport)
	 */
	@Override
	public boolean postCreateReport(StatusReport anOldReport, StatusReport aNewReport) {
		// Transfer comment fields
		if (anOldReport != null && aNewReport != null) {
			return transferCommentFields(anOldReport, aNewReport);
		}
		
		// If either report is missing, nothing is copied, but the creation still counts as
		// successful.
		return true;
	}

	/**
	 * Copies the comment fields from one report to the other.
	 *
	 * @param anOldReport
	 *        The old (source) report
	 * @param aNewReport
	 *        The new (target) report
	 */
	protected boolean transferCommentFields(StatusReport anOldReport, StatusReport aNewReport) {
		Object theValue = null;
		
		// Iterate over the comment fields
		for (String theName : getCommentFieldNames()) {
			// Only non-null values are copied, so a comment that is empty in the old report does
			// not clear a value the new report already has.
			if ((theValue = anOldReport.getValue(theName)) != null) {
				aNewReport.setValue(theName, theValue);
			}
		}
		
		return true;
	}

	/**
	 * Gets names of the comment fields which are initialized if a new report is created (if possible from the previous
	 * report).
	 *
	 * @return Names of the comment fields.
	 */
	protected String[] getCommentFieldNames() {
		// This returns the shared static array, so callers must not modify it. Subclasses override
		// this method to change which fields are carried over.
		return COMMENT_FIELDS;
	}
	
	/**
	 * @see com.cyrarix.project.stem.layout.statusReport.StatusReportDetailManager.AbstractStatusReportDetailManager#saveFields(com.cyrarix.project.stem.layout.statusReport.StatusReportComponent,
	 *      com.cyrarix.project.stem.statusReport.StatusReport, com.cyrarix.layout.form.model.FormContext)
	 */
	@Override
	public boolean saveFields(StatusReportComponent aComp, StatusReport aReport, FormContext aContext) {
		// This relies on addFields having added the summary group to this same context.
		FormGroup theGroup = (FormGroup) aContext.getMember(SUMMARY_GROUP);
		// Because of the ||, the beacons are stored only when super.saveFields returns false.
		return super.saveFields(aComp, aReport, aContext)
				|| storeKPIBeacons(aReport, false, theGroup);
	}

	/**
	 * Stores the values of the KPI beacons.
	 * 
	 * @param aReport
	 *        The status report
	 * @param changed
	 *        Whether the report state has been changed.
	 * @param theGroup
	 *        The local group
	 * @return Whether the report has been changed by this operation.
	 */
	private boolean storeKPIBeacons(StatusReport aReport, boolean changed, FormGroup theGroup) {
		BeaconSupport theSupport = BeaconSupport.getInstance();
		// This must match the value key used in createBeaconField when the beacon fields are
		// built.
		String theKey = AssignedGoalValueAccessor.VALUE_CURRENT_ACTUAL_BEACON_MANUAL.toString();
		
		for (String theBeaconName : aReport.getBeaconNames()) {
			if (theGroup.hasMember(theBeaconName)) {
				FormGroup theInner = (FormGroup) theGroup.getMember(theBeaconName);
				// saveBeaconField is called before the ||, so every beacon is saved even after
				// changed has become true.
				changed = theSupport.saveBeaconField(theInner, theKey) || changed;
			}
		}

		return changed;
	}
}
