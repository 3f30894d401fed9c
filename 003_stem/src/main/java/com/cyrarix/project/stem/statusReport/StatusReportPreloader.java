/*
 * Batch-loads attribute values of status reports, their details, assigned goals and goal holders
 * into a PreloadContext, so that later reads of these attributes can be served from that context.
 * The constructor resolves every needed meta attribute once and fails with
 * NoSuchAttributeException if one is missing. getReportDetails loads a report's "details", then
 * each detail's "assignedGoal", then the goals' attributes. preloadAssignedGoals loads the
 * holders' goal lists, their meta elements and the reverse holder references, and then loads the
 * goals' attributes as well.
 */
package com.cyrarix.project.stem.statusReport;

import com.cyrarix.basic.CollectionUtil;
import com.cyrarix.basic.Logger;
import com.cyrarix.dob.ex.NoSuchAttributeException;
import com.cyrarix.element.meta.AttributeOperations;
import com.cyrarix.element.meta.MetaElementFactory;
import com.cyrarix.element.meta.MetaElementUtil;
import com.cyrarix.knowledge.wrap.Wrapper;
import com.cyrarix.model.TLClass;
import com.cyrarix.model.TLStructuredTypePart;
import com.cyrarix.model.export.PreloadContext;
import com.cyrarix.model.export.Preloader;
import com.cyrarix.project.stem.project.AbstractProjectElement;
import com.cyrarix.project.stem.project.ProjectRoot;
import com.cyrarix.risk.base.statusreport.AssignedGoal;
import com.cyrarix.risk.base.statusreport.AssignedGoalHolder;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * Preloads the details of {@link StatusReport}s and the assigned goals of their holders.
 */
public class StatusReportPreloader {

	/**
	 * Attributes loaded for every goal; filled with only "kpi" here, but protected so an override
	 * of initGoalMetaAttributes can set a different array.
	 */
	protected TLStructuredTypePart[] goalMAs;

	protected TLStructuredTypePart reportDetailMA;

	private TLStructuredTypePart detailGoalMA;

	private TLStructuredTypePart goalHolderMA;

	private TLStructuredTypePart goalsMA;

	/**
	 * Each init step resolves attributes from global meta elements and fails if an attribute is
	 * absent, so construction either completes fully or throws.
	 */
	public StatusReportPreloader() throws NoSuchAttributeException {
		this.initGoalMetaAttributes();
		this.initGoalHolderMetaAttributes();
		this.initReportMetaAttributes();
	}
	
	public Collection<StatusReportDetail> getReportDetails(PreloadContext aContext, StatusReport aReport) {
		// Without a context the details are read directly, with no preloading.
		if (aContext == null) {
			return this.getDetails(aReport);
		}
		else {
			MetaElementUtil.preloadAttributes(aContext, Collections.singleton(aReport), new TLStructuredTypePart[] { this.reportDetailMA });

			Collection<StatusReportDetail> theDetails = this.getDetails(aReport);

			this.preloadDetails(aContext, theDetails);
			
			return theDetails;
		}
	}

	@SuppressWarnings("unchecked")
	public void preloadAssignedGoals(PreloadContext aContext, Collection<? extends AssignedGoalHolder> someHolders) {
		// Preload the goals attribute and the meta elements of the holders, then the reverse
		// holder references and finally the attributes of the goals.
		MetaElementUtil.preloadAttributes(aContext, CollectionUtil.copyOnly(AbstractProjectElement.class, someHolders),
				new TLStructuredTypePart[] { this.goalsMA });
		
		MetaElementUtil.preloadMetaElements(aContext, CollectionUtil.dynamicCastView(Wrapper.class, someHolders));
		Preloader loader = new Preloader();
		
		// The storage of the goal's "holder" attribute contributes its reverse preload, so prepare
		// loads the goals that point back to these holders.
		AttributeOperations.getStorageImplementation(this.goalHolderMA).getReversePreload().contribute(loader);
		loader.prepare(aContext, someHolders);

		// The goals collected from the holders get their attributes loaded last, once the holder
		// references are loaded.
		this.preloadGoals(aContext, this.getGoals(someHolders));
	}
	
	private void preloadDetails(PreloadContext aContext, Collection<StatusReportDetail> someDetails) {
		List<AssignedGoal> theGoals = new ArrayList<>();
		
		MetaElementUtil.preloadAttributes(aContext, someDetails, new TLStructuredTypePart[] { this.detailGoalMA });

		for (StatusReportDetail theDetail : someDetails) {
			// Details without a goal are logged and left out, so only existing goals get
			// preloaded.
			AssignedGoal theGoal = (AssignedGoal) theDetail.getAssignedGoal();
			
			if (theGoal != null) {
				theGoals.add(theGoal);
			}
			else {
				Logger.error("Cannot find goal for report detail: " + theDetail, this);
			}
		}		

		this.preloadGoals(aContext, theGoals);
	}
	
	private void preloadGoals(PreloadContext aContext, List<AssignedGoal> someGoals) {
		MetaElementUtil.preloadAttributes(aContext, someGoals, this.goalMAs);
	}
	
	private Collection<StatusReportDetail> getDetails(StatusReport aReport) {
		return CollectionUtil.dynamicCastView(
				StatusReportDetail.class,
				(Collection) aReport.getValue("details"));
	}
	
	private List<AssignedGoal> getGoals(Collection<? extends AssignedGoalHolder> someHolders) {
		List<AssignedGoal> theGoals = new ArrayList<>();
		
		for (AssignedGoalHolder theHolder : someHolders) {
			// Project elements are asked with getAssignedGoals(false); other holders use the
			// argument-free form.
			if (theHolder instanceof AbstractProjectElement) {
				theGoals.addAll(((AbstractProjectElement)theHolder).getAssignedGoals(false));
			}
			else {
				theGoals.addAll(theHolder.getAssignedGoals());
			}
		}
		
		return theGoals;
	}

	protected void initGoalMetaAttributes() throws NoSuchAttributeException {
		TLClass theME = MetaElementFactory.getInstance().getGlobalMetaElement("assignedGoal.all");

		this.goalMAs = new TLStructuredTypePart[] { 
				MetaElementUtil.getMetaAttribute(theME, "kpi") };
		// The "holder" attribute of the goal type is kept for the reverse preload in
		// preloadAssignedGoals.
		this.goalHolderMA = MetaElementUtil.getMetaAttribute(theME, "holder");
	}
	
	protected void initGoalHolderMetaAttributes() throws NoSuchAttributeException {
		TLClass theME = ProjectRoot.getGlobalMetaElement("projElement.All");

		this.goalsMA = MetaElementUtil.getMetaAttribute(theME, "assignedGoals");
	}

	protected void initReportMetaAttributes() throws NoSuchAttributeException {
		TLClass theReportME = MetaElementFactory.getInstance().getGlobalMetaElement("StatusReports.all");
		TLClass theDetailME = MetaElementFactory.getInstance().getGlobalMetaElement("StatusReports.detail");

		// Both attributes feed getReportDetails: "details" on the report, then "assignedGoal" on
		// each detail.
		this.reportDetailMA = MetaElementUtil.getMetaAttribute(theReportME, "details");
		
		this.detailGoalMA = MetaElementUtil.getMetaAttribute(theDetailME, "assignedGoal");
	}

}
