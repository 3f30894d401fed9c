/*
 * Builds, saves and carries over the summary page of a status report. addFields puts a "summary"
 * group into the form and fills one sub-group per BEACON_FIELDS entry with a read-only previous
 * and an editable current manual beacon field, taken from the owner's group KPI of the same name.
 * It also adds a spider chart image field. saveFields reads the same "summary" group back, so it
 * needs a FormContext that addFields filled. postCreateReport copies the COMMENT_FIELDS attributes
 * from a predecessor report, and the nested producer puts its report into the chart context before
 * delegating.
 */
package com.cyrarix.project.pos.layout.statusreport.provider;

import com.cyrarix.basic.config.InstantiationContext;
import com.cyrarix.knowledge.wrap.Wrapper;
import com.cyrarix.layout.ResourceView;
import com.cyrarix.layout.form.model.FormContext;
import com.cyrarix.layout.form.model.FormGroup;
import com.cyrarix.layout.form.model.ImageField;
import com.cyrarix.project.stem.layout.statusReport.StatusReportComponent;
import com.cyrarix.project.stem.layout.statusReport.StatusReportDetailManager;
import com.cyrarix.project.stem.statusReport.StatusReport;
import com.cyrarix.project.stem.statusReport.StatusReportDetail;
import com.cyrarix.reporting.flex.chart.component.ChartConfigImageProvider;
import com.cyrarix.reporting.flex.chart.config.ChartConfig;
import com.cyrarix.reporting.flex.chart.config.util.Configs;
import com.cyrarix.reporting.report.control.producer.ChartContext;
import com.cyrarix.reporting.report.control.producer.ChartProducer;
import com.cyrarix.reporting.report.view.component.ChartData;
import com.cyrarix.risk.base.kpi.AbstractKPIndicator;
import com.cyrarix.risk.base.kpi.AssignedGoalValueAccessor;
import com.cyrarix.risk.base.kpi.BeaconSupport;
import com.cyrarix.risk.base.statusreport.AssignedGoal;
import com.cyrarix.risk.base.statusreport.AssignedGoalHolder;

import java.awt.Dimension;

import org.jfree.chart.urls.CategoryURLGenerator;

/** {@link StatusReportDetailManager} for the summary page of a status report. */
public class StatusReportDetailManagerKPISummary extends StatusReportDetailManager.AbstractStatusReportDetailManager {

	/** Fields suffix to determine the kpi state history field */
	public static final String PREVIOUS_SUFFIX = "Previous";

	/** Name for the spider chart field. */
	public static final String FIELD_SPIDER_CHART = "spiderChart";

	/** The desired dimension of the spider chart. */
	private static final Dimension SPIDER_DIMENSION = new Dimension(500, 255);

	/** Fields for comments */
	private static final String[] COMMENT_FIELDS = new String[] { "challenge" };

	/** The beacon fields to add to the report. */
	private static final String[] BEACON_FIELDS = new String[] { "Overall" };

	/**
	 * Create a {@link StatusReportDetailManagerKPISummary} from configuration.
	 * 
	 * @param aContext
	 *        Reference to the {@link InstantiationContext} for error reporting.
	 * @param aConfig
	 *        The configuration for this instance.
	 */
	public StatusReportDetailManagerKPISummary(InstantiationContext aContext,
			StatusReportDetailManager.DetailManagerConfig aConfig) {
		// nothing to do.
	}

	protected String[] getCommentFieldNames() {
		return COMMENT_FIELDS;
	}

	@Override
	public void addFields(StatusReportComponent aComp, StatusReport aReport, FormContext aContext) {
		// The group name must stay equal to the name saveFields looks up, otherwise saving finds
		// no beacon fields.
		FormGroup theParent = new  FormGroup("summary", StatusReportDetailManagerKPIs.RES_PREFIX);
		
		aContext.addMember(theParent);
		
		// The spider chart image field goes straight into the form context, while the beacon
		// sub-groups are added to the summary group inside addBeaconFields.
		aContext.addMember(this.addBeaconFields(aComp, aReport, theParent));
	}

	@Override
	public boolean saveFields(StatusReportComponent aComp, StatusReport aReport, FormContext aContext) {
		// The cast assumes addFields ran on this same context and registered the "summary" group.
		return this.saveBeaconFields(aReport, (FormGroup) aContext.getMember("summary"));
	}

	@Override
	public boolean postCreateReport(StatusReport anOldReport, StatusReport aNewReport) {
		// With no predecessor or no new report there is nothing to copy, and creation still counts
		// as successful.
		if (anOldReport != null && aNewReport != null) {
			return this.transferCommentFields(anOldReport, aNewReport);
		} else {
			return true;
		}
	}

	/**
	 * Creates a {@link ChartProducer} for the status report.
	 * 
	 * @param aReport
	 *        The report to create producer for.
	 * @param aGoal
	 *        The {@link AssignedGoal} to render the beacon for.
	 * @return The created {@link ChartProducer}.
	 */
	protected ChartProducer createChartProducer(StatusReport aReport, AssignedGoal aGoal) {
		// Delegates to the base class helper, which takes the goal first and the report second.
		return StatusReportDetailManager.AbstractStatusReportDetailManager.createChartProducer(aGoal, aReport);
	}

	/** Save all beacon status values for the given report. */
	private boolean saveBeaconFields(StatusReport aReport, FormGroup aGroup) {
		boolean changed = false;
		BeaconSupport theSupport = BeaconSupport.getInstance();
		for (String theBeaconName : BEACON_FIELDS) {
			// This looks up the sub-group that addBeaconFields created under the same beacon name.
			FormGroup theBeaconGroup = (FormGroup) aGroup.getMember(theBeaconName);
			// The call comes before "|| changed" so every beacon is saved even after an earlier
			// one already reported a change.
			changed = theSupport
					.saveBeaconField(theBeaconGroup, AssignedGoalValueAccessor.VALUE_CURRENT_ACTUAL_BEACON_MANUAL) || changed;
		}
		return changed;
	}

	/** Add all beacon status fields to the given group. */
	private ImageField addBeaconFields(StatusReportComponent aComp, StatusReport aReport, FormGroup aGroup) {
		BeaconSupport theSupport = BeaconSupport.getInstance();

		// Add the beacon fields
		for (String theBeaconName : BEACON_FIELDS) {
			FormGroup theGroup = new FormGroup(theBeaconName, (ResourceView) aGroup.getResources());
			// The report owner must be an AssignedGoalHolder, or the cast fails.
			AssignedGoalHolder theHolder = (AssignedGoalHolder) aReport.getOwner();
			for (AssignedGoal theGoal : theHolder.getAssignedGoals()) {
				AbstractKPIndicator theKPI = theGoal.getKPI();
				// Only a group KPI whose name equals the beacon name gets fields. If none matches,
				// the sub-group is still added, but empty.
				if (theKPI.isGroup() && theBeaconName.equals(theKPI.getName())) {
					AssignedGoalValueAccessor theAccessor = theGoal.getAccessor(aReport);

					// The previous beacon is shown read-only for reference. Only the current one
					// is editable, and it is the value saveBeaconFields writes back.
					theSupport
							.createBeaconField(theGroup, theAccessor, AssignedGoalValueAccessor.VALUE_PREVIOUS_ACTUAL_BEACON_MANUAL,
									true).setImmutable(true);
					theSupport.createBeaconField(theGroup, theAccessor, AssignedGoalValueAccessor.VALUE_CURRENT_ACTUAL_BEACON_MANUAL, true);
				}
			}
			aGroup.addMember(theGroup);
		}

		// Add the image field
		return ChartConfigImageProvider.newImageField(FIELD_SPIDER_CHART, getChartConfig(aReport), SPIDER_DIMENSION,
			aComp);
	}

	/** Get the chart config for the Overall goal. */
	private ChartConfig getChartConfig(StatusReport aReport) {
		Wrapper theOwner = aReport.getOwner();
		for (AssignedGoal goal : ((AssignedGoalHolder) theOwner).getAssignedGoals()) {
			// The first goal that StatusReport treats as overall decides the chart. Later ones are
			// ignored.
			if (StatusReport.isOverallGoal(goal)) {
				return StatusReportDetailManager.AbstractStatusReportDetailManager.createChartConfig(goal, aReport);
			}
		}

		// If no Overall is present, show the fallback chart.
		return Configs.readChartConfig(FIELD_SPIDER_CHART + ".xml");
	}

	/** Transfer the comments from the old report to the new one. */
	private boolean transferCommentFields(StatusReport anOldReport, StatusReport aNewReport) {
		Object theValue = null;
		for (String theName : getCommentFieldNames()) {
			// Only non-null old values are copied, so an empty "challenge" on the old report
			// leaves the new report's value unchanged.
			if ((theValue = anOldReport.getValue(theName)) != null) {
				aNewReport.setValue(theName, theValue);
			}
		}
		// Returns true whether or not any field was copied.
		return true;
	}

	@Deprecated
	public static class InnerSpiderWebChartProducer extends SpiderWebChartProducer {

		private StatusReport report;

		/**
		 * Creates a {@link InnerSpiderWebChartProducer}.
		 * 
		 * @param aReport
		 *        The report to create chart producer for.
		 */
		public InnerSpiderWebChartProducer(StatusReport aReport) {
			this.report = aReport;
		}

		/** Set the report in the chart context. */
		@Override
		public ChartData<StatusReportDetail> produceChartData(ChartContext aContext,
				CategoryURLGenerator anURLGenerator) {
			// The report is placed under PARAM_REPORT before the inherited produceChartData runs,
			// so it is already in the context when that method starts.
			aContext.setValue(SpiderWebChartProducer.PARAM_REPORT, report);
			return super.produceChartData(aContext, anURLGenerator);
		}
	}
}
