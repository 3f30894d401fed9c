/*
 * Builds the risk fields for a status report's detail view. It computes a total risk index over
 * the report's open risks. If the report has a top risk, it also adds a group of fields that
 * describe that risk. addFields passes the budget number format from
 * StatusReportDetailManagerBudget to addRiskItemTables, so the total, impact and index fields are
 * formatted alike, while probability uses a percentage format. getTopRisk is protected, so
 * subclasses can pick which risk is shown.
 */
package com.cyrarix.project.pos.layout.statusreport.provider;

import com.cyrarix.basic.config.InstantiationContext;
import com.cyrarix.layout.form.model.FormContext;
import com.cyrarix.layout.form.model.FormFactory;
import com.cyrarix.project.pos.layout.statusreport.POSStatusReportComponentConstants;
import com.cyrarix.project.pos.layout.statusreport.POSStatusReportHelper;
import com.cyrarix.project.pos.layout.statusreport.StatusReportFormats;
import com.cyrarix.project.pos.risk.RiskClassExtension;
import com.cyrarix.project.pos.util.POSUtil;
import com.cyrarix.project.stem.layout.statusReport.StatusReportComponent;
import com.cyrarix.project.stem.layout.statusReport.StatusReportDetailManager;
import com.cyrarix.project.stem.statusReport.StatusReport;
import com.cyrarix.risk.base.risks.Risk;

import java.text.Format;
import java.util.Arrays;
import java.util.Collection;

/**
 * Adds the risk specific fields to the detail view of a {@link StatusReport}.
 * 
 */
public class StatusReportDetailManagerRisk extends StatusReportDetailManager.AbstractStatusReportDetailManager implements
		POSStatusReportComponentConstants {

	/** Default constructor, called for configuration. */
	public StatusReportDetailManagerRisk(InstantiationContext aContext, StatusReportDetailManager.DetailManagerConfig aConfig) {
		// default constructor for config
	}

	@Override
	public void addFields(StatusReportComponent aComp, StatusReport aReport, FormContext aContext) {
		addRiskItemTables(aReport, aContext, StatusReportDetailManagerBudget.getBudgetFormat());
	}


	private void addRiskItemTables(StatusReport aReport, FormContext aContext, Format budgetFormat) {

		// add total risk index to the status report
		Collection<Risk> openRisks = POSStatusReportHelper.INSTANCE.getRisks(aReport);
		// The call returns an array, and only element 1 is read here, as the total index over all
		// open risks.
		double[] riskClassAndIndex = RiskClassExtension.getConfiguredInstance()
				.getRiskClassWithRiskIndex(openRisks);
		double totalRiskIndex = riskClassAndIndex[1];

		StatusReportFormats format = new StatusReportFormats();
		// The index is boxed to a Double so the complex field can format it with the budget
		// format.
		aContext.addMember(FormFactory.newComplexField("riskTotal", budgetFormat,
			Double.valueOf(totalRiskIndex), true));

		// add top risk
		Risk topRisk = getTopRisk(aReport);
		// When there is no top risk, none of the riskTop* fields exist in the form, so anything
		// that reads them must cope with their absence.
		if (topRisk != null) {
			// Single-choice select field whose only option and current value are both the top
			// risk, so it can show nothing else.
			aContext.addMember(FormFactory.newSelectField("riskTop",
				Arrays.<Risk> asList(topRisk),
				false,
				Arrays.<Risk> asList(topRisk),
				true));
			aContext.addMember(
				FormFactory.newStringField("riskTopStatus", POSUtil.computeRiskTopStatus(topRisk), true));
			// Probability is the only top-risk number shown with the percentage format instead of
			// the budget format.
			aContext.addMember(FormFactory.newComplexField("riskTopProbability",
				format.getPercentageFormat(),
				POSUtil.computeRiskTopProbability(topRisk),
				true));
			aContext.addMember(FormFactory.newComplexField("riskTopImpact",
				budgetFormat,
				POSUtil.computeRiskTopImpact(topRisk),
				true));
			aContext.addMember(FormFactory.newComplexField("riskTopIndex",
				budgetFormat,
				POSUtil.computeRiskTopIndex(topRisk),
				true));
			aContext.addMember(FormFactory
				.newStringField("riskTopClass", POSUtil.computeRiskTopClass(topRisk), true));
		}
	}

	/**
	 * Hook that by default delegates to POSUtil; overriding it changes which risk fills all the
	 * riskTop* fields.
	 */
	protected Risk getTopRisk(StatusReport aReport) {
		return POSUtil.getTopRisk(aReport);
	}
}
