/*
 * Builds, saves and carries over the per-KPI detail part of a status report. addFields adds a
 * "kpis" group to the form and lets a field creator build one numbered sub-group per assigned
 * goal, except the goal named "Overall". saveFields walks those sub-groups and writes manual
 * beacons, actual and forecast values, and the comment back into the AssignedGoalValue objects
 * attached to the fields. postCreateReport first creates a detail record per goal of a new report,
 * then copies the comment and manual beacons from the predecessor. Finished reports read their
 * goals from the owner as it was at the report revision.
 */
package com.cyrarix.project.pos.layout.statusreport.provider;

import com.cyrarix.basic.Logger;
import com.cyrarix.basic.col.TypedAnnotatable;
import com.cyrarix.basic.config.InstantiationContext;
import com.cyrarix.knowledge.wrap.WrapperHistoryUtils;
import com.cyrarix.knowledge.wrap.currency.Amount;
import com.cyrarix.knowledge.wrap.unit.Unit;
import com.cyrarix.layout.ResPrefix;
import com.cyrarix.layout.form.FormField;
import com.cyrarix.layout.form.model.FormContext;
import com.cyrarix.layout.form.model.FormGroup;
import com.cyrarix.model.TLClassifier;
import com.cyrarix.project.pos.layout.statusreport.commands.POSFinishStatusReportCommandHandler;
import com.cyrarix.project.stem.layout.statusReport.StatusReportComponent;
import com.cyrarix.project.stem.layout.statusReport.StatusReportDetailManager;
import com.cyrarix.project.stem.project.AbstractProjectElement;
import com.cyrarix.project.stem.statusReport.StatusReport;
import com.cyrarix.project.stem.statusReport.StatusReportDetail;
import com.cyrarix.project.stem.statusReport.StatusReportFactory;
import com.cyrarix.risk.base.kpi.AbstractKPIndicator;
import com.cyrarix.risk.base.kpi.AssignedGoalValue;
import com.cyrarix.risk.base.kpi.AssignedGoalValueAccessor;
import com.cyrarix.risk.base.kpi.AssignedGoalValueImpl;
import com.cyrarix.risk.base.kpi.AssignedGoalValueType;
import com.cyrarix.risk.base.kpi.BeaconAssignedGoalValue;
import com.cyrarix.risk.base.kpi.BeaconSupport;
import com.cyrarix.risk.base.kpi.NumericKPI;
import com.cyrarix.risk.base.statusreport.AssignedGoal;
import com.cyrarix.util.error.TopLogicException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * {@link StatusReportDetailManager} for the kpi-based details.
 */
public class StatusReportDetailManagerKPIs extends StatusReportDetailManager.AbstractStatusReportDetailManager {

	/** The prefix for kpi translations. */
	public static final ResPrefix RES_PREFIX = I18NConstants.KPI;

	/** Properties used for FormGroup and FormFields for a single AssignedGoal */
	public static final TypedAnnotatable.Property<AssignedGoal> PROP_ASSIGNED_GOAL = TypedAnnotatable.property(
		AssignedGoal.class, "assignedGoal");

	/** The name of the FormGroup that contains all assigned goal groups and fields. */
	public static final String KPI_GROUP = "kpis";

	/** The name of the FormGroup that contains the fields of the summary page. */
	public static final String SUMMARY_GROUP = "summary";

	/** Fields suffix for kpi views fields. */
	public static final String FIELD_IMAGE = "image";

	/** Fields suffix for kpi plan (target-)value fields. */
	public static final String FIELD_GOAL_VALUE = "currentTargetValue";

	/** Fields suffix for kpi previous value fields. */
	public static final String FIELD_PREV_VALUE = AssignedGoalValueAccessor.VALUE_PREVIOUS_ACTUAL_VALUE.toString();

	/** Fields suffix for kpi current value fields. */
	public static final String FIELD_CURR_VALUE = "currentActualValue";

	/** Fields suffix for kpi forecast value fields. */
	public static final String FIELD_FORE_VALUE = "currentForecastValue";

	/** Toggle field to add comment/kpi view. */
	public static final String FIELD_TOGGLE = "toggle";

	/** Fields suffix for overall kpi state forecast fields. */
	public static final String ATTRIBUTE_STATE_FORECAST = "currentForecastBeaconManual";

	/** Fields suffix for overall kpi state fields. */
	public static final String ATTRIBUTE_STATE_CURRENT = "currentActualBeaconManual";

	/** Fields suffix for all tabs of a single kpi */
	public static final String FIELD_GOAL = "goal";

	/** The group with all specific beacon based fields. */
	public static final String TOGGLE_GROUP = "toggleGroup";

	/**
	 * Create a {@link StatusReportDetailManagerKPIs} from configuration.
	 * 
	 * @param aContext
	 *        Reference to the {@link InstantiationContext} for error reporting.
	 * @param aConfig
	 *        The configuration for this instance.
	 */
	public StatusReportDetailManagerKPIs(InstantiationContext aContext,
			StatusReportDetailManager.DetailManagerConfig aConfig) {
		// nothing to do.
	}

	/**
	 * Creates specific and different fields for all assigned goals in this status report
	 */
	@Override
	public void addFields(StatusReportComponent aComp, StatusReport aReport, FormContext aContext) {
		addAssignedGoalFields(aComp, aReport, aContext);
	}

	/**
	 * Save all KPI fields (groups).
	 */
	@Override
	public boolean saveFields(StatusReportComponent aComp, StatusReport aReport, FormContext aContext) {
		return saveReportDetails(aReport, aContext);
	}

	/**
	 * Transfer values from the old status report for all assigned goals.
	 */
	@Override
	public boolean postCreateReport(StatusReport anOldReport, StatusReport aNewReport) {
		return transferReportDetails(anOldReport, aNewReport);
	}

	/**
	 * Finalizing a report is always allowed.
	 */
	public boolean finalizeReport(StatusReport aReport) {
		// finalize always allowed
		return true;
	}

	/**
	 * A report can deleted if and only all detail reports deleted.
	 */
	public boolean deleteReport(StatusReport aReport) {
		StatusReportFactory theFactory = StatusReportFactory.getInstance();
		boolean theResult = true;
		// The component is passed as null because getAssignedGoals only needs the report.
		for (AssignedGoal theGoal : getAssignedGoals(null, aReport)) {
			// The delete call comes first so every detail is tried. The result turns false if any
			// single deletion fails.
			theResult = theFactory.deleteStatusReportDetail(aReport, theGoal) && theResult;
		}
		return theResult;
	}
	
	/**
	 * Save the given field group to its corresponding {@link AssignedGoalValue} object.
	 */
	protected boolean saveComment(FormGroup aGroup) {
		FormField theCommentField = aGroup.getField("currentActualComment");
		// An immutable comment field is not written and counts as unchanged.
		if(!theCommentField.isImmutable()) {
			// The target is the AssignedGoalValue attached to the field under
			// PROP_ASSIGNED_GOAL_VALUE. A field without one is skipped.
			AssignedGoalValue<String> theAGV = (AssignedGoalValue) theCommentField.get(StatusReportDetailManager.PROP_ASSIGNED_GOAL_VALUE);
			if (theAGV != null) {
				String theComment = (String) theCommentField.getValue();
				theAGV.setValue(theComment);
				// Unlike saveFieldValue there is no isChanged check, so an editable comment is
				// written and reported as a change on every save.
				return true;
			}
	
		}
		return false;
	}
	
	
	protected boolean saveFieldValues(FormGroup aGroup) {
		boolean hasChanged = saveFieldValue(aGroup, FIELD_CURR_VALUE);
		// The save call stays left of "||" so the forecast value is saved even when the actual
		// value already changed.
		hasChanged = saveFieldValue(aGroup, FIELD_FORE_VALUE) || hasChanged;
			
		return hasChanged;
	}
	
	protected boolean saveFieldValue(FormGroup aGroup, String aName) {
		if (aGroup.hasMember(aName)) {
			FormField theField = (FormField) aGroup.getMember(aName);
			// Only editable fields the user actually changed are written back.
			if (!theField.isImmutable() && theField.isChanged()) {
				AssignedGoalValue theAGV = (AssignedGoalValue) theField.get(StatusReportDetailManager.PROP_ASSIGNED_GOAL_VALUE);
				if (theAGV != null) {
					// The field must carry both the value object and the goal property, since the
					// goal's KPI is read without a null check.
					AssignedGoal theGoal = theField.get(PROP_ASSIGNED_GOAL);
					AbstractKPIndicator theKPI = theGoal.getKPI();
					Object theValue = theField.getValue();

					// A number entered for a NumericKPI is converted into the KPI unit's base unit
					// and stored as an Amount in that unit. Any other value, including a number
					// for a non-numeric KPI, is stored as it is.
					if (theValue instanceof Number && theKPI instanceof NumericKPI) {
						Unit theUnit = ((NumericKPI) theKPI).getUnit();
						double theDouble = ((Number) theValue).doubleValue();
						Amount theAmount = AssignedGoalValueImpl.newAmount(
							AssignedGoalValueImpl.convert2BaseUnit(theDouble, theUnit), theUnit);
						theAGV.setValue(theAmount);
					} else {
						theAGV.setValue(theValue);
					}
					return true;
				}
			}
		}
		return false;
	}

	protected Number getValueAsNumber(AssignedGoalValueAccessor anAccessor, AssignedGoalValueType aValueType) {
		AssignedGoalValue<?> theValue = anAccessor.getAssignedGoalValue(aValueType);
		// A missing value object and a null value both yield 0. A present value is cast to Double.
		if (theValue == null) {
			return 0.0;
		}
		Double theDouble = (Double) theValue.getValue();
		return (theDouble == null) ? 0 : theDouble.doubleValue();
	}

	/**
	 * transfer all data from the old report to the new one.
	 */
	protected void transferDataToReport(StatusReport anOldReport, StatusReport aNewReport, AssignedGoal aGoal) {
		AssignedGoalValueAccessor anOldAccessor = aGoal.getAccessor(anOldReport);
		AssignedGoalValueAccessor aNewAccessor = aGoal.getAccessor(aNewReport);

		// If either report has no accessor for the goal, nothing is transferred for that goal.
		if (anOldAccessor != null && aNewAccessor != null) {
			transferData(anOldAccessor, aNewAccessor);
		}
	}

	/**
	 * Copy all KPI-data (manual beacon status and comment) from the given accessor to the report.
	 */
	protected void transferData(AssignedGoalValueAccessor aSource, AssignedGoalValueAccessor aDest) {
		AssignedGoalValue theOldActual;
		AssignedGoalValue theNewActual;
		BeaconAssignedGoalValue theOldBeacon;
		BeaconAssignedGoalValue theNewBeacon;

		theOldActual = aSource.getAssignedGoalValue(AssignedGoalValueAccessor.VALUE_CURRENT_ACTUAL_COMMENT);
		theNewActual = aDest.getAssignedGoalValue(AssignedGoalValueAccessor.VALUE_CURRENT_ACTUAL_COMMENT);
		// Each of the three values (comment, actual manual beacon and forecast manual beacon) is
		// copied independently. A copy happens only when both sides exist and the target is not
		// read-only.
		if (theOldActual != null && theNewActual != null && !theNewActual.isReadOnly()) {
			theNewActual.setValue(theOldActual.getValue());
		}

		theOldBeacon = (BeaconAssignedGoalValue) aSource.getAssignedGoalValue(AssignedGoalValueAccessor.VALUE_CURRENT_ACTUAL_BEACON_MANUAL);
		theNewBeacon = (BeaconAssignedGoalValue) aDest.getAssignedGoalValue(AssignedGoalValueAccessor.VALUE_CURRENT_ACTUAL_BEACON_MANUAL);
		if (theOldBeacon != null && theNewBeacon != null && !theNewBeacon.isReadOnly()) {
			theNewBeacon.setValue((TLClassifier) theOldBeacon.getValue());
		}

		theOldBeacon = (BeaconAssignedGoalValue) aSource.getAssignedGoalValue(AssignedGoalValueAccessor.VALUE_CURRENT_FORECAST_BEACON_MANUAL);
		theNewBeacon = (BeaconAssignedGoalValue) aDest.getAssignedGoalValue(AssignedGoalValueAccessor.VALUE_CURRENT_FORECAST_BEACON_MANUAL);
		if (theOldBeacon != null && theNewBeacon != null && !theNewBeacon.isReadOnly()) {
			theNewBeacon.setValue((TLClassifier) theOldBeacon.getValue());
		}
	}

	/**
	 * Creates the {@link StatusReportDetailManagerKPIsDefaultFieldCreator} for the manager
	 */
	protected StatusReportDetailManagerKPIsDefaultFieldCreator getFieldCreator(StatusReportComponent aComp,
			AssignedGoal aGoal) {
		return new StatusReportDetailManagerKPIsDefaultFieldCreator(aComp);
	}

	private void addAssignedGoalFields(StatusReportComponent aComp, StatusReport aReport, FormContext aContext) {
		FormGroup theParent = new  FormGroup(KPI_GROUP, RES_PREFIX);
		// thePos counts only non-Overall goals. With goals A, Overall and B, A gets position 0 and
		// B gets 1. The counter also advances when the creator returns null.
		int thePos = 0;
		
		aContext.addMember(theParent);
		
		for (AssignedGoal theGoal : getAssignedGoals(aComp, aReport)) {
			// The "Overall" goal is left out here because the summary page shows it.
			if (!"Overall".equals(theGoal.getKPI().getName())) {
				FormGroup theGroup = this.getFieldCreator(aComp, theGoal).createAssignedGoalGroup(thePos++, aReport,
					theParent, theGoal);

				// A creator may decline a goal by returning null, and then no group is added for
				// it.
				if (theGroup != null) {
					theParent.addMember(theGroup);
				}
			}
		}
	}

	protected List<? extends AssignedGoal> getAssignedGoals(StatusReportComponent aComp, StatusReport aReport) {
		AbstractProjectElement theOwner = (AbstractProjectElement) aReport.getOwner();
		
		// Finished reports show the goals as they were at the report revision.
		if (!aReport.isWorkInProgress()) {
			// For a finished report the owner is replaced by its historic version at the report
			// revision, so later goal changes do not alter old reports.
			theOwner = (AbstractProjectElement) WrapperHistoryUtils.getWrapper(aReport.getReportRevision(), theOwner);
		}
		return theOwner.getAssignedGoals(true);
	}

	/** Save all changes to the assigned goals of the given report. */
	private boolean saveReportDetails(StatusReport aReport, FormContext aContext) {
		boolean changed = false;

		FormGroup theGroup = (FormGroup) aContext.getMember(KPI_GROUP);

		BeaconSupport theSupport = BeaconSupport.getInstance();
		// Each goal group is saved on its own. A failure is logged and skipped, so the other goals
		// are still saved, but a failed group adds nothing to the change flag.
		for (Iterator<String> theIt = theGroup.getGroupNames(); theIt.hasNext();) {
			String theGroupName = theIt.next();
			try {
				changed = saveReportDetail((FormGroup)theGroup.getMember(theGroupName), theSupport) || changed;
			} catch (Exception ex) {
				Logger.error("Failed to save details for '" + theGroupName + "'!", ex,
						StatusReportDetailManagerKPIs.class);
			}
		}

		return changed;
	}
	
	protected boolean saveReportDetail(FormGroup aGroup, BeaconSupport aSupport) {
		boolean hasChanged = false;
		/* Save both manual overall beacon stati */
		hasChanged = aSupport.saveBeaconField(aGroup, AssignedGoalValueAccessor.VALUE_CURRENT_ACTUAL_BEACON_MANUAL) || hasChanged;
		hasChanged = aSupport.saveBeaconField(aGroup, AssignedGoalValueAccessor.VALUE_CURRENT_FORECAST_BEACON_MANUAL) || hasChanged;
		
		/* Save actual and forecast value */
		hasChanged = saveFieldValues(aGroup) || hasChanged;
		
		/* Save comment */
		hasChanged = saveComment(aGroup) || hasChanged;
		
		return hasChanged;
	}

	/**
	 * Transfers potentially changed data from the old (if exists) to the new (if exists) status
	 * report.
	 * 
	 * @param anOldReport
	 *        The old report to copy data from.
	 * @param aNewReport
	 *        The new report to copy data to.
	 * @return Always <code>true</code>.
	 */
	private boolean transferReportDetails(StatusReport anOldReport, StatusReport aNewReport) {
		// Detail records are created first so they already exist for the new report when the old
		// data is copied over.
		if (aNewReport != null) {
			createDetails4Report(aNewReport);
		}
		
		if (anOldReport != null && aNewReport != null) {
			try {
				this.transferDataToReport(anOldReport, aNewReport);
			} catch (Exception ex) {
				// Any failure while copying aborts report creation with the "kpi.transfer.failed"
				// error, keyed to POSFinishStatusReportCommandHandler.
				throw new TopLogicException(POSFinishStatusReportCommandHandler.class, "kpi.transfer.failed", ex);
			}
		}
		return true;
	}

	/** Creates detail reports for the given status report from all assigned goals. */
	private void createDetails4Report(StatusReport aReport) {
		AbstractProjectElement theOwner = (AbstractProjectElement) aReport.getOwner();
		StatusReportFactory theFactory = StatusReportFactory.getInstance();
		
		List<StatusReportDetail> theDetails = new ArrayList<>();
		// The same getAssignedGoals(false) call as in transferDataToReport is used, so every goal
		// that receives data also gets a detail record.
		for (AssignedGoal theGoal : theOwner.getAssignedGoals(false)) { 
			theDetails.add(theFactory.createStatusReportDetail(aReport, theGoal));
		}
	}

	/**
	 * Transfers potentially changed data from the old (if exists) to the new status report.
	 * 
	 * @param anOldReport
	 *        The old report to copy data from.
	 * @param aNewReport
	 *        The new report to copy data to.
	 */
	private void transferDataToReport(StatusReport anOldReport, StatusReport aNewReport) {
		AbstractProjectElement theOwner = (AbstractProjectElement) aNewReport.getOwner();
		// The goals are taken from the new report's current owner, not from a historic version.
		for (AssignedGoal theGoal : theOwner.getAssignedGoals(false)) {
			transferDataToReport(anOldReport, aNewReport, theGoal);
		}
	}
}
