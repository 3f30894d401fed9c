/*
 * Serves the finished-item lists of one goal for a top-level status report. The nested
 * ItemReference is a lazily built list that, on first access, walks the report and its sub-reports
 * recursively. For reports below the top it also steps back through the chain of reference
 * reports. It collects a StatusReportValue for each risk item of a given attribute, with the value
 * taken from an RPMValueResolver. When isFinish is set, only items closed no earlier than the
 * reference report's date are kept.
 */
package com.cyrarix.project.pos.reporting.model.cluster;

import com.cyrarix.basic.Logger;
import com.cyrarix.basic.col.LazyListUnmodifyable;
import com.cyrarix.element.structured.StructuredElement;
import com.cyrarix.project.stem.project.AbstractProjectElement;
import com.cyrarix.project.stem.statusReport.StatusReport;
import com.cyrarix.project.stem.statusReport.StatusReportDetail;
import com.cyrarix.project.stem.statusReport.StatusReportValue;
import com.cyrarix.risk.base.RiskItem;
import com.cyrarix.risk.base.statusreport.AssignedGoal;
import com.cyrarix.risk.base.statusreport.AssignedGoalHolder;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;

/**
 * {@link FinishedNodeCluster} for a top level {@link StatusReport}. 
 */
public class TopLevelFinishedNodeCluster extends FinishedNodeCluster {

	private final StatusReport report;
	
	/**
	 * The report is mandatory, and a null one is rejected at construction.
	 */
	public TopLevelFinishedNodeCluster(AssignedGoal aKey, StatusReport aReport) {
		super(aKey);
		if (aReport == null) {
			throw new IllegalArgumentException("Report cannot be null");
		}
		this.report = aReport;
	}

	@Override
	protected Collection<StatusReportValue> newCollection() {
		return null;
	}

	@Override
  	public Collection<StatusReportValue> getPastNegativeItems(AssignedGoal aKey) {
		if (this.pastNegativeItems == null) {
		}
		return this.pastNegativeItems;
	}

  	@Override
	public Collection<StatusReportValue> getCurrentNegativeItems(AssignedGoal aKey) {
		if (this.currNegativeItems == null) {
		}
		return this.currNegativeItems;
	}

  	@Override
	public Collection<StatusReportValue> getForecastNegativeItems(AssignedGoal aKey) {
		if (this.foreNegativeItems == null) {
		}
		return this.foreNegativeItems;
	}

  	@Override
	public Collection<StatusReportValue> getPastPositiveItems(AssignedGoal aKey) {
		if (this.pastPositiveItems == null) {
		}
		return this.pastPositiveItems;
	}

    @Override
	public Collection<StatusReportValue> getCurrentPositiveItems(AssignedGoal aKey) {
		if (this.currPositiveItems == null) {
		}
		return this.currPositiveItems;
	}

    @Override
	public Collection<StatusReportValue> getForecastPositiveItems(AssignedGoal aKey) {
		if (this.forePositiveItems == null) {
		}
		return this.forePositiveItems;
	}


	/** one sided reference of values */
	protected static class ItemReference extends LazyListUnmodifyable<StatusReportValue> {
		
		private final StatusReport report;
		private final AssignedGoal goal;
		protected final String attrName;
		private final boolean isFinish;
		
		public ItemReference(StatusReport aReport, AssignedGoal aKey, String anAttr,
				boolean isFinish) {
			super();
			this.report = aReport;
			this.goal = aKey;
			this.attrName = anAttr;
			this.isFinish = isFinish;
		}

		@Override
		public String toString() {
			// Prints, for example, ItemReference [attr: 'x']; the bracket content comes from
			// toStringValues so subclasses can add fields.
			return getClass().getSimpleName() + " [" + this.toStringValues() + "]";
		}
		
		/**
		 * Starts at the project element holding the goal, with no reference report. Any exception
		 * is logged, and the values gathered up to that point are returned instead of failing the
		 * list.
		 */
		protected List<StatusReportValue> initInstance() {
			AbstractProjectElement theElement = (AbstractProjectElement) this.goal.getHolder();
			List<StatusReportValue> theResult = new ArrayList<>();
			
			try {
				addRPMValues(this.report, null, this.attrName, theElement, true,
					new RPMValueResolver(this.goal), theResult);
			} catch (Exception ex) {
				Logger.error("Failed to get RPMValues from " + report, ex, this);
			}
			
			return theResult;
		}
		
		protected void addRPMValues(StatusReport aReport, StatusReport aRefReport, String anAttr,
				AbstractProjectElement anElement, boolean addCurrent, RPMValueResolver aResolver,
				Collection<StatusReportValue> aResult) {
			StatusReport theRefReport;
			// The top report adds only its own detail, once, and its reference report becomes the
			// reference for the sub-reports.
			if (this.report == aReport) {
				if (addCurrent) {
					AssignedGoal theGoal = ((AssignedGoalHolder) anElement).findMatchingGoal(this.goal);
					addRPMValues4OneLevel(this.report.getDetail(theGoal), null, anAttr, anElement,
						aResolver, aResult);
				}
				
				theRefReport = ClusterUtil.getReferenceReport(this.report);
			}
			else {
				if (addCurrent) {
					Date theRefDate = (aRefReport != null) ? aRefReport.getDate() : null;
					Date theCurrDate = aReport.getDate();
					StatusReport theCurrRep = aReport;

					// The loop runs while the current report is not dated before the reference
					// date (both halves of the test check the same thing), or always when there is
					// no reference date. Each step moves one reference report further back;
					// without isFinish only the first report is used.
					while (theCurrRep != null
							&& (theRefDate == null || 
								!((theCurrDate.before(theRefDate)) || (theRefDate.after(theCurrDate))))) {
						AssignedGoal theKey = anElement.findMatchingGoal(this.goal);
						addRPMValues4OneLevel(theCurrRep.getDetail(theKey), theRefDate, anAttr,
							anElement, aResolver, aResult);

						theCurrRep = ClusterUtil.getReferenceReport(theCurrRep);
						if (theCurrRep != null) {
							theCurrDate = theCurrRep.getDate();
						}
						if (!this.isFinish) {
							break;
						}
					}
				}

				theRefReport = aRefReport;
			}
			
			// Recurses into every sub-report and pairs it with the sub-report of the same element
			// in the reference report, so the date filter carries down a level. Elements without a
			// sub-report are skipped.
			for (StructuredElement theElement: ClusterUtil.getSubReportElements(aReport)) {
				AbstractProjectElement theProjectElement = (AbstractProjectElement) theElement;
				AssignedGoal theKey = theProjectElement.findMatchingGoal(this.goal);
				StatusReport theSubReport =
					ClusterUtil.getSubReportForElement(aReport, theProjectElement);
				StatusReport theSubRefReport =
					(theRefReport != null) ? ClusterUtil.getSubReportForElement(theRefReport, theProjectElement) :
					null;

				if (theSubReport != null) {
					addRPMValues(theSubReport, theSubRefReport, this.attrName, theProjectElement,
						true, new RPMValueResolver(theKey), aResult);
				}
			}
		}
		
		protected void addRPMValues4OneLevel(StatusReportDetail aDetail, Date aRefDate, String anAttr,
				AbstractProjectElement anElement, RPMValueResolver aResolver,
				Collection<StatusReportValue> aResult) {
			if (aDetail != null) {
				for (RiskItem theItem : StatusReportDetail.getRiskItems(aDetail, anAttr)) {
					// In finish mode an item needs a dateClosed and must not be closed before the
					// reference date. With a reference date of the 10th, an item closed on the 8th
					// is skipped and one closed on the 10th or 12th is kept; without a reference
					// date every closed item is kept.
					Date theChange = this.isFinish ? (Date) theItem.getValue("dateClosed") : null;
					if (this.isFinish) {
						if ((theChange == null) || ((aRefDate != null) && aRefDate.after(theChange))) {
							continue;
						}
					}

					// Each entry records the item, the element and the resolver's value for that
					// pair.
					aResult.add(new StatusReportValue(theItem, anElement, aResolver.getValue(anElement, theItem)));
				}
			}
		}

		protected String toStringValues() {
			return "attr: '" + this.attrName + "'";
		}
	}

}
