package com.cyrarix.project.stem.statusReport;

import com.cyrarix.basic.CollectionUtil;
import com.cyrarix.basic.Logger;
import com.cyrarix.basic.NamedConstant;
import com.cyrarix.basic.config.ApplicationConfig;
import com.cyrarix.basic.config.CommaSeparatedStrings;
import com.cyrarix.basic.config.ConfigurationItem;
import com.cyrarix.basic.config.annotation.Format;
import com.cyrarix.basic.config.annotation.Name;
import com.cyrarix.basic.config.annotation.defaults.FormattedDefault;
import com.cyrarix.basic.graph.Traversal;
import com.cyrarix.element.core.TLElementVisitor;
import com.cyrarix.element.core.TraversalFactory;
import com.cyrarix.element.meta.AttributeOperations;
import com.cyrarix.element.meta.MetaElementFactory;
import com.cyrarix.element.meta.MetaElementUtil;
import com.cyrarix.element.structured.StructuredElement;
import com.cyrarix.element.version.intf.Tag;
import com.cyrarix.knowledge.objects.KnowledgeObject;
import com.cyrarix.knowledge.service.KBUtils;
import com.cyrarix.knowledge.service.Revision;
import com.cyrarix.knowledge.wrap.Wrapper;
import com.cyrarix.knowledge.wrap.WrapperComparator;
import com.cyrarix.knowledge.wrap.WrapperHistoryUtils;
import com.cyrarix.milestone.model.MSRange;
import com.cyrarix.milestone.model.Milestone;
import com.cyrarix.model.TLClass;
import com.cyrarix.model.TLClassifier;
import com.cyrarix.model.TLObject;
import com.cyrarix.model.TLStructuredTypePart;
import com.cyrarix.risk.base.kpi.AbstractKPIndicator;
import com.cyrarix.risk.base.kpi.AssignedGoalValueType;
import com.cyrarix.risk.base.kpi.BeaconValueProvider;
import com.cyrarix.risk.base.kpi.KPCategory;
import com.cyrarix.risk.base.kpi.KPFactory;
import com.cyrarix.risk.base.statusreport.AssignedGoal;
import com.cyrarix.risk.base.statusreport.AssignedGoalContext;
import com.cyrarix.risk.base.statusreport.AssignedGoalHolder;
import com.cyrarix.tool.boundsec.BoundObject;

import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The Class StatusReport.
 */
public class StatusReport extends AbstractStatusReportBase implements AssignedGoalContext, BeaconValueProvider, TaggedReport {
	
	/** used to sort Status Reports by Date 
	 * 
	 * @see com.cyrarix.knowledge.wrap.Wrapper#compareTo(java.lang.Object)
	 */
	public static Comparator<? super StatusReport> DATE_COMPARATOR = new StatusReportDateComparator();
	
	/**
	 * Cache from beacon name to KPI, shared by all reports and guarded by synchronizing on the map
	 * itself. A lookup that finds nothing stores null, so a missing KPI is searched again on every
	 * call.
	 */
	private static Map<String, AbstractKPIndicator> kpiMap = new HashMap<>();

    /**
     * identifier of the MSRange
     */
    public static final String MS_RANGE = "msRange";

    /** The type of this class. */
    public static final String TYPE = "StatusReport";

    /** The configuration section name */
    public static final String CONFIGURATION_SECTION_NAME = "StatusReport";

    /** The name of the configuration option: 
     * StatusReport.MilestoneReachedAlwaysEditable
     */
    public static final String CONFIGURATION_NAME_MILESTONE_REACHED_ALWAYS_EDITABLE =
        "MilestoneReachedAlwaysEditable";
	
	/** the config fot this class */
	public static final Config CONFIG = ApplicationConfig.getInstance().getConfig(Config.class);
    
	/**
	 * Signals that the current report is in progress. While the report is in progress, the
	 * current time is used as date of the status report.
	 */
	public static final String WORK_IN_PROGRESS = "inProgress";
	
    /** identifier of the date */
    public static final String DATE = "date";
    
	public static final String ATTRIBUTE_CHALLENGE = "challenge";
	public static final String ATTRIBUTE_SUMMARY = "summary";
	public static final String ATTRIBUTE_FORECAST = "forecast";
	public static final String ATTRIBUTE_PROGRESS = "progress";
	public static final String ATTRIBUTE_ESCALATION = "escalation";
	public static final String SUB_REPORTS = "subReports";
	
	public static final String ATTRIBUTE_TOPISSUES = "topIssues";
	public static final String ATTRIBUTE_PERCENT_COMPLETE = "percentcomplete";
	
	public static final String BEACON_TIME = "Time";
	public static final String BEACON_QUALITY = "Quality";
	public static final String BEACON_BUDGET = "Budget";
	public static final String BEACON_RISK = "Risk";
	public static final String BEACON_OVERALL = "Overall";
	
	public static final String ATTRIBUTE_DETAILS = "details";
	public static final String BEACON_COMMENT = "indComment";
	
	public static final String MILESTONE_STATE = "state";
	public static final String MILESTONE_COMMENT = "comment";
	
    /**
     * the type of the MetaElement for Status Reports
     */
    public static final String ME_TYPE = "StatusReports.all";
    
    /**
     * Identifies the {@link Tag} that describes the revision of this status report.
     */
    public static final String ATTRIBUTE_TAG = "tlTag";
    
    /** The hint given to the list of {@link AssignedGoal}s of a {@link StatusReport}.  */
    public static final NamedConstant ASSIGNED_CONTEXT_TYPE = new NamedConstant("StatusReport");
    
	/**
	 * Creates a {@link StatusReport}.
	 * 
	 * @param ko
	 *            instance of this class.
	 */
	public StatusReport(KnowledgeObject ko) {
		super(ko);
	}

    @Override
	protected String toStringValues() {
        // An invalid object has no readable attributes, so an empty string is returned instead of
        // reading date and owner.
        if (!tValid()) {
            return "";
        }
		return "date: " + getDate() + ", owner: '" + getOwner() + "'";
    }
    
    @Override
    public int compareTo(Wrapper anOtherWrapper) {
		// Orders by the effective date, so a current report in progress sorts by "now". Ties fall
		// back to the wrapper's own ordering so different reports don't compare equal.
		int   result = getDate().compareTo(((StatusReport)anOtherWrapper).getDate());
    	
    	if (result == 0) result = super.compareTo(anOtherWrapper);
    	
    	return result;
    }
    
    @Override
	public BoundObject getSecurityParent() {
        // Access rights come from the range when it is a BoundObject. getMSRange throws rather
        // than returning null when the holder is not a StatusBasedMSRange.
        MSRange theRange = getMSRange();
        if (theRange instanceof BoundObject) {
            return (BoundObject) theRange;
        }
        return super.getSecurityParent();
    }
    
    /** {@inheritDoc} */
	public NamedConstant getAssignedGoalValueHint() {
		return ASSIGNED_CONTEXT_TYPE;
	}
	
	/**
	 * Dynamic getter for attribute {@link #DATE}, returning current date and time if this status
	 * is current and in progress.
	 * 
	 * @return Returns the date.
	 */
	public Date getDate() {
		// Only the current version of a report in progress reports the time of the call. A
		// historic version, or one not in progress, returns the stored date.
		return (WrapperHistoryUtils.isCurrent(this) && isWorkInProgress()) ? new Date() : getDate(DATE);
	}

    /**
     * setter for the date of the status report
     * 
     * @param    aDate            The date to set. May not be <code>null</code>.
     * @throws   IllegalArgumentException      If <code>aDate</code> is <code>null</code>.
     */
    public void setDate(Date aDate) throws IllegalArgumentException {
        // A stored null date would break compareTo and the date comparators, which dereference it.
        if (aDate == null) {
            throw new IllegalArgumentException("Date may not be null");
		}
        setValue(DATE, aDate);
    }
    
	/**
	 * If active, the current time is used as {@link #getDate() date}. The current time is not
	 * stored in the {@link #getDate()} attribute.
	 * 
	 * @return Whether the editing process is active.
	 */
	public boolean isWorkInProgress() {
		return getBooleanValue(WORK_IN_PROGRESS);
	}

	/**
	 * False is stored as null rather than Boolean.FALSE; getBooleanValue is expected to read both
	 * the same way.
	 */
	public void setWorkInProgress(boolean aFlag) {
		if (aFlag) {
			setValue(WORK_IN_PROGRESS, Boolean.TRUE);
		} else {
			setValue(WORK_IN_PROGRESS, null);
		}
	}

	public List<Wrapper> getTopIssues() {
		// A finished report reads its top issues as of its report revision, so later edits to the
		// live object don't show up in it.
		StatusReport theReport = (isWorkInProgress() ? this : getObjectInReportVersion(this));
		List<Wrapper> theValue = (List) theReport.getValue(ATTRIBUTE_TOPISSUES);

		return theValue == null ? Collections.emptyList() : theValue;
	}

	/**
	 * Finds every report that lists the given issue under topIssues. Any failure is logged and
	 * gives an empty set, so callers can't tell an error from no referers.
	 */
	public static Set<StatusReport> getTopIssueReports(Wrapper topIssue) {
		try {
			TLClass theME =
				MetaElementFactory.getInstance().getGlobalMetaElement(ME_TYPE);

			TLStructuredTypePart ma = MetaElementUtil.getMetaAttribute(theME, ATTRIBUTE_TOPISSUES);
			return CollectionUtil.dynamicCastView(StatusReport.class,
				AttributeOperations.getReferers(topIssue, ma));
		} catch (Exception ex) {
			Logger.error("Unable to get reports with topIssue '" + topIssue + "'.", ex,
				StatusReport.class);
			return Collections.emptySet();
		}
	}

	public Collection<? extends StatusReport> getSubReports() {
		return CollectionUtil.dynamicCastView(StatusReport.class,(Collection) getValue(SUB_REPORTS));
	}
	
    public Collection<? extends StatusReportDetail> getDetails() {
        Collection<StatusReportDetail> theResult = CollectionUtil.dynamicCastView(StatusReportDetail.class,(Collection) getValue(ATTRIBUTE_DETAILS));
        if (theResult != null) return theResult;
        
        return Collections.emptyList();
    }

    /**
     * Linear search over the details; null entries are logged and skipped, not treated as a match.
     */
    public StatusReportDetail getDetail(AssignedGoal anElement) {
    	if (anElement==null) return null;
        
        Collection<? extends StatusReportDetail> theDetails = this.getDetails();
        if (CollectionUtil.isEmptyOrNull(theDetails)) return null;
        
        for (StatusReportDetail theDetail : theDetails) {
        	if (theDetail != null) {
        		if (anElement.equals(theDetail.getAssignedGoal())) {
        			return theDetail;
        		}
        	}
        	else {
        		Logger.warn("Null value in collection of status report details (occured in getDetail(" + anElement + "))!", StatusReport.class);
        	}

        }
        return null;
    }
	
	/**
	 * Checks, if the current report is the final report.
	 * 
	 * @return <code>true</code>, if this is the last report and the endmilestone is reached, <code>false</code> otherwise
	 */
	public boolean isFinalReport() {
		// Only the first entry in the owner's report list can be final. The in-progress report is
		// excluded even when it sits at index 0.
		if (isReachedEndMilestone()) {

			// is it the last status report
			List<StatusReport> allReports = StatusReportFactory.getInstance().getReportsFor(getOwner());
			return allReports.indexOf(this) == 0 && ! isWorkInProgress();
		}
		return false;
	}

	/**
	 * Checks, if the current report's range has an end milestone and this is reached.
	 * 
	 * @return <code>true</code>, if there is an end milestone and it is reached, <code>false</code> otherwise.
	 */
	public boolean isReachedEndMilestone() {
		// The end milestone is judged in the version that belongs to this report, not its live
		// state. A null version counts as not reached.
		MSRange theOwner = getMSRange();
		Milestone theStone = theOwner.getEndMilestone();
		if (theStone != null) {
			Milestone theStoneRev = getMSVersion(theStone);
			if (theStoneRev != null) {
				return theStoneRev.isReached();
			}
		}

		return false;
	}
    
    /**
     * @return    Returns the msRange.
     */
	public StatusBasedMSRange getMSRange() {
        Object theResult = getValue(MS_RANGE);
        if (theResult instanceof StatusBasedMSRange) {
            return (StatusBasedMSRange)theResult;
        }
        
        // Every report is expected to hang under a StatusBasedMSRange. Anything else, including
        // null, counts as broken data.
        throw new IllegalStateException("Holder of status report is not a StatusBasedMSRange: "+theResult);
    }
    
	public Wrapper getOwner() {
    	return (Wrapper)getMSRange();
    }
    
    /** 
     * @see com.cyrarix.project.stem.statusReport.TaggedReport#getFinishTag()
     */
    @Override
	public Tag getFinishTag() {
        return StatusReportHistoryHelper.getInstance().getFinishTag(this);
    }

    @Override
	public Revision getReportRevision() {
		return StatusReportHistoryHelper.getInstance().getReportRevision(this);
	}

	@Override
	public <T extends TLObject> T getObjectInReportVersion(T aWrapper) {
		return (T) StatusReportHistoryHelper.getInstance().getObjectInReportVersion(this, aWrapper);
	}
    
    // Milestones
	public Milestone getMSVersion(Milestone aMS) {
        return StatusReportMilestoneHelper.INSTANCE.getMSVersion(aMS, this); 
    }
    
    public List<Milestone> getMilestones() {
    	return StatusReportMilestoneHelper.INSTANCE.getMilestones(this);
    }
	
	public List<Milestone> getMilestonesReportRelevant() {
		return StatusReportMilestoneHelper.INSTANCE.getMilestonesReportRelevant(this);
	}

    @Deprecated
    public boolean isReached(Milestone aMS) {
		Boolean value = (Boolean) StatusReportMilestoneHelper.INSTANCE.getAttrValueForMilestone(aMS, this,
			"reached");
        return Boolean.TRUE.equals(value);
    }

    @Deprecated
    public Date getExpectedDateFor(Milestone aMS) {
		return (Date) StatusReportMilestoneHelper.INSTANCE.getAttrValueForMilestone(aMS, this,
			"dateExpected");
    }

    @Deprecated
    public Date getPlannedDateFor(Milestone aMS) {
		return (Date) StatusReportMilestoneHelper.INSTANCE.getAttrValueForMilestone(aMS, this,
			"date");
    }
    
    /** set the corresponding comment value for a milestone
     * 
     * @param aMilestone
     * @param aComment the corresponding comment (prediction) to be set for the given milestone
     */
	public void setMSCommentFor(Milestone aMilestone, String aComment) {
        // Each milestone's comment is stored in a dynamic attribute named after the milestone's
        // object name plus the suffix "comment". The state uses the suffix "state".
        setValue(KBUtils.getWrappedObjectName(aMilestone) + MILESTONE_COMMENT, aComment);
    }
    
	/** get the milestone prediction
	 * 
	 * @param aMilestone
	 * 
	 * @return the milestone's prediction
	 */
	public String getMSCommentFor(Milestone aMilestone) {
		return (String) this.getValue(KBUtils.getWrappedObjectName(aMilestone) + MILESTONE_COMMENT);
    }
    
    /** Set the state value for a milestone.
	 * 
	 * @param aMilestone Milestone you want to set value for.
	 * @param aBeaconState the beacon state to set for the given milestone
	 */
	public void setMSStateFor(Milestone aMilestone, Integer aBeaconState) {
        setValue(KBUtils.getWrappedObjectName(aMilestone) + MILESTONE_STATE, aBeaconState);
    }
    
	public static boolean isOverallGoal(AssignedGoal aGoal) {
    	return aGoal != null && isOverallKPI(aGoal.getKPI());
    }
	
	public static boolean isOverallKPI(AbstractKPIndicator aKPI) {
		return aKPI != null && BEACON_OVERALL.equals(aKPI.getName());
	}
	
    /** Gets the state value for a milestone.
     * 
     * @param aMilestone Milestone you want to get value for.
     * @return the beacon state stored for the given milestone
     */
    public Integer getMSStateFor(Milestone aMilestone) {
        return (Integer) this.getValue(KBUtils.getWrappedObjectName(aMilestone) + MILESTONE_STATE);
    }
    
	/**
	 * @see com.cyrarix.risk.base.kpi.BeaconValueProvider#getBeaconNames()
	 */
	public List<String> getBeaconNames() {
		// Comes from configuration; the default is Time, Quality, Budget, Risk and Overall.
		return CONFIG.getReportBeaconNames();
	}

	/**
	 * @see com.cyrarix.risk.base.kpi.BeaconValueProvider#getBeaconValue(java.lang.String, com.cyrarix.risk.base.kpi.AssignedGoalValueType,
	 *      com.cyrarix.risk.base.statusreport.AssignedGoalContext)
	 */
	public TLClassifier getBeaconValue(String aBeaconName, AssignedGoalValueType aVType, AssignedGoalContext aContext) {
		 AssignedGoal theAssignedGoal = this.getBeaconAssignedGoal(aBeaconName);
		 
		 if (theAssignedGoal != null) {
			 // Gives null when no goal is assigned for this beacon, e.g. when the KPI is unknown.
			 return theAssignedGoal.getBeaconValue(aBeaconName, aVType, this);
		 }
		 
		 return null;
	}

	/**
	 * @see com.cyrarix.risk.base.kpi.BeaconValueProvider#setBeaconValue(java.lang.String, com.cyrarix.risk.base.kpi.AssignedGoalValueType,
	 *      com.cyrarix.model.TLClassifier, com.cyrarix.risk.base.statusreport.AssignedGoalContext)
	 */
	public void setBeaconValue(String aBeaconName, AssignedGoalValueType aVType, TLClassifier anElement,
			AssignedGoalContext aContext) {
		AssignedGoal theAssignedGoal = this.getBeaconAssignedGoal(aBeaconName);

		if (theAssignedGoal != null) {
			// With no matching assigned goal the value is silently dropped.
			theAssignedGoal.setBeaconValue(aBeaconName, aVType, anElement, this);
		}
	}
	
	/**
	 * Looks up the assigned goal for the beacon with the given name.
	 * 
	 * @param aBeaconName name of the beacon the assigned goal should be found.
	 * @return the assigned goal searched for.
	 */
	public AssignedGoal getBeaconAssignedGoal(String aBeaconName) {
		// The goal holder is the owner in this report's version, so goals assigned later don't
		// apply to older reports.
		AssignedGoalHolder theGoalHolder = (AssignedGoalHolder) this.getObjectInReportVersion(getOwner());
		AbstractKPIndicator theKPI = findBeaconKPI(aBeaconName);

		if (theKPI != null) {
			List<AssignedGoal> theAssignedGoals = theGoalHolder.getAssignedGoals(theKPI);

			// Expects at most one goal per KPI.
			return (AssignedGoal) CollectionUtil.getSingleValueFromCollection(theAssignedGoals);
		}
		return null;
	}
	
	public interface Config extends ConfigurationItem {
		
		/**
		 * Names of the allowed goals, which can be measured in reports.
		 * 
		 * @returns a list of names for the allowed goals
		 */
		@Format(CommaSeparatedStrings.class)
		@FormattedDefault(StatusReport.BEACON_TIME + "," + StatusReport.BEACON_QUALITY + "," + StatusReport.BEACON_BUDGET + "," + 
				StatusReport.BEACON_RISK + "," + StatusReport.BEACON_OVERALL)
		@Name("beaconNames")
		List<String> getReportBeaconNames();
	}
    
	/** Finds a KPI by its name and caches the result.
	 *
	 * @param aBeaconName the string to look for
	 * @return the KPI found
	 */
	private AbstractKPIndicator findBeaconKPI(String aBeaconName) {

		synchronized (kpiMap) {
			AbstractKPIndicator theKPI = kpiMap.get(aBeaconName);
			if (theKPI == null) {

				ByKPNameVisitor theVisitor = new ByKPNameVisitor(aBeaconName);
				// Searches the whole KPI category tree from the root; the first indicator with the
				// name wins.
				Traversal<StructuredElement> taversal = TraversalFactory.getTraversal(0, false);
				taversal.traverse(KPFactory.getRootCategory(), theVisitor);

				theKPI = theVisitor.getResult();
				kpiMap.put(aBeaconName, theKPI);
			}
			return theKPI;
		}

	}

	/** The visitor implementation searching an indicator by its name. */
	static class ByKPNameVisitor implements TLElementVisitor {

		AbstractKPIndicator result;

		String nameToSearch;

		public ByKPNameVisitor(String aNameToSearch) {
			this.nameToSearch = aNameToSearch;
			if (nameToSearch == null) {
				throw new IllegalArgumentException("Name to search must not be null.");
			}
		}

		/**
		 * @see com.cyrarix.element.core.TLElementVisitor#onVisit(com.cyrarix.element.structured.StructuredElement,
		 *      int)
		 */
		@Override
		public boolean onVisit(StructuredElement anElement, int aDepth) {
			// The cast fails fast if the tree holds anything that isn't a KPCategory, though the
			// result is unused.
			KPCategory theElement = (KPCategory) anElement;
			if (nameToSearch.equals(anElement.getName())) {
				if (anElement instanceof AbstractKPIndicator) {
					this.result = (AbstractKPIndicator) anElement;
					// Returning false stops the walk once a match is found. A category with the
					// same name that isn't an indicator is skipped and the walk goes on.
					return false;
				}
			}
			return true;
		}

		public AbstractKPIndicator getResult() {
			return this.result;
		}
	}

	/**
	 * A date comparator comparing the date values of the given status reports. The "in_work" report
	 * will appear first.
	 */
	public static class StatusReportDateComparator extends WrapperComparator {

		/**
		 * Default constructor.
		 */
		public StatusReportDateComparator() {
			// Sorts by date in descending order; in-progress reports are placed first before dates
			// are compared.
			super(DATE, false);
		}

		/**
		 * @see WrapperComparator#compare(TLObject, TLObject)
		 */
		@Override
		public int compare(TLObject o1, TLObject o2) {
			boolean  workInProgress1	= ((StatusReport)o1).isWorkInProgress();
			boolean  workInProgress2	= ((StatusReport)o2).isWorkInProgress();	

        	if( workInProgress1 && !workInProgress2) {
        		return -1;
        	}
        	if( workInProgress2 && !workInProgress1) {
        		return  1;
        	}
            int result = super.compare(o1, o2);
            
            if (result == 0) {
            	// Equal dates fall back to the modification time, newest first. Comparing the sign
            	// avoids the overflow a cast of the long difference to int could cause.
            	double secResult = ((StatusReport) o1).getModified().getTime() - ((StatusReport) o2).getModified().getTime();
            	return (secResult > 0) ? -1 : (
                		(secResult < 0) ? 1 : 0 
                		);
            	
            }
            
            return result;
        }
    }

}
