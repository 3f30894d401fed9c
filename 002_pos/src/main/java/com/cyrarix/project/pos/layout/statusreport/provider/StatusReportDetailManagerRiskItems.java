/*
 * Adds four selection fields listing the risks, issues, activities and goals of the report's
 * owner, each with all of its options selected. While the report is work in progress, the owner
 * itself is read; otherwise the owner's state as of the report version is read. Each field name
 * constant is paired with a holder interface and a type name. A field gets an empty list when the
 * holder does not implement that interface, so all four fields are always present.
 */
package com.cyrarix.project.pos.layout.statusreport.provider;

import com.cyrarix.basic.CollectionUtil;
import com.cyrarix.basic.config.InstantiationContext;
import com.cyrarix.knowledge.wrap.Wrapper;
import com.cyrarix.layout.form.model.FormContext;
import com.cyrarix.layout.form.model.FormFactory;
import com.cyrarix.layout.form.model.SelectField;
import com.cyrarix.project.stem.layout.statusReport.StatusReportComponent;
import com.cyrarix.project.stem.layout.statusReport.StatusReportDetailManager;
import com.cyrarix.project.stem.statusReport.StatusReport;
import com.cyrarix.risk.base.RiskItem;
import com.cyrarix.risk.base.RiskItemHolder;
import com.cyrarix.risk.base.activities.ActivityHolder;
import com.cyrarix.risk.base.goals.GoalHolder;
import com.cyrarix.risk.base.issues.IssueHolder;
import com.cyrarix.risk.base.risks.RiskHolder;

import java.util.Collections;
import java.util.List;

/**
 * Adds the risk specific tables to the detail view of a {@link StatusReport}.
 * 
 */
public class StatusReportDetailManagerRiskItems extends StatusReportDetailManager.AbstractStatusReportDetailManager {

	/** ID of the risk table */
	public static final String RISKS = "riskTable";

	/** ID of the issue table */
	public static final String ISSUES = "issueTable";

	/** ID of the activity table */
	public static final String ACTIVITIES = "activityTable";

	/** ID of the goal table */
	public static final String GOALS = "goalTable";

	/** Default constructor, called for configuration. */
	public StatusReportDetailManagerRiskItems(InstantiationContext aContext, StatusReportDetailManager.DetailManagerConfig aConfig) {
		// default constructor for config
	}

	@Override
	public void addFields(StatusReportComponent aComp, StatusReport aReport, FormContext aContext) {
		addRiskItemTables(aReport, aContext);
	}

	private void addRiskItemTables(StatusReport aReport, FormContext aContext) {

		// Add all risk items.
		Wrapper theOwner = aReport.getOwner();
		// A closed report must show the items as they were at the report version, not the live
		// ones, so the owner is mapped to its object in that version.
		Wrapper theHolder = aReport.isWorkInProgress() ? theOwner : (Wrapper) aReport.getObjectInReportVersion(theOwner);
		// Anything that is not a RiskItemHolder becomes null, and the later isInstance check turns
		// null into empty option lists.
		RiskItemHolder theItemHolder = theHolder instanceof RiskItemHolder ? (RiskItemHolder) theHolder : null;
		// Each call pairs a field ID with the holder interface that must be implemented and the
		// type name passed to getAllRiskItems.
		aContext.addMember(createRiskItemTableField(theItemHolder, RISKS, RiskHolder.class, "Risk"));
		aContext.addMember(createRiskItemTableField(theItemHolder, ISSUES, IssueHolder.class, "Issue"));
		aContext.addMember(createRiskItemTableField(theItemHolder, ACTIVITIES, ActivityHolder.class, "Activity"));
		aContext.addMember(createRiskItemTableField(theItemHolder, GOALS, GoalHolder.class, "Goal"));
	}

	private SelectField createRiskItemTableField(RiskItemHolder aHolder, String aFieldName,
			Class<? extends RiskItemHolder> aClass, String aKOType) {
		List<RiskItem> theOptions = getRiskItems(aHolder, aClass, aKOType);
		// Multiple selection is allowed, and the whole option list is then set as the value, so
		// every item appears selected.
		SelectField theField = FormFactory.newSelectField(aFieldName, theOptions, true, true);
		theField.setValue(theOptions);
		return theField;
	}

	private List<RiskItem> getRiskItems(RiskItemHolder aHolder, Class<? extends RiskItemHolder> aClass, String aKOType) {
		// Class.isInstance returns false for null, which keeps getAllRiskItems from being called
		// on a missing holder.
		if (aClass.isInstance(aHolder)) {
			return CollectionUtil.toList(aHolder.getAllRiskItems(aKOType));
		}
		// The empty list is immutable, but it is only used as options and value, never added to.
		return Collections.emptyList();
	}
}
