package com.cyrarix.project.stem.program;

import com.cyrarix.basic.CollectionUtil;
import com.cyrarix.basic.Logger;
import com.cyrarix.element.version.intf.Tag;
import com.cyrarix.knowledge.objects.KnowledgeObject;
import com.cyrarix.knowledge.service.Revision;
import com.cyrarix.knowledge.wrap.Wrapper;
import com.cyrarix.knowledge.wrap.WrapperComparator;
import com.cyrarix.knowledge.wrap.WrapperHistoryUtils;
import com.cyrarix.knowledge.wrap.exceptions.WrapperRuntimeException;
import com.cyrarix.knowledge.wrap.list.FastListElement;
import com.cyrarix.mig.html.HTMLFormatter;
import com.cyrarix.milestone.model.Milestone;
import com.cyrarix.milestone.model.MilestoneHolder;
import com.cyrarix.model.TLObject;
import com.cyrarix.project.stem.snapshot.SnapshotWrapper;
import com.cyrarix.project.stem.statusReport.TaggedReport;
import com.cyrarix.tool.boundsec.BoundObject;
import com.cyrarix.util.Resources;

import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * Does get program specific attribute.
 * It looks like a ProgramReport is absolutly no KnowledgeObject that could be attached to 
 * a {@link com.cyrarix.project.stem.program.ProjectProgram}.
 */
public class ProgramReport extends SnapshotWrapper implements TaggedReport, MilestoneHolder {
    public static final String ELEMENT_TYPE = "ProgramReport";

    /**
     * Reports are stored as snapshots, so their knowledge object type is the snapshot type rather
     * than a report type.
     */
    public static final String KO_TYPE = "Snapshot";

    public static final String ME_TYPE = "ProgramReport.all";

    /**Attribute state of the program report.
     */
    public static final String ATTR_STATE = "state";
    
    /**Attribute highlights of the program report.
     */
    public static final String ATTR_HIGHLIGTHS = "highlights";
    
    /**Attribute escalations of the program report.
     */
    public static final String ATTR_ESCALATIONS = "escalations";
    
    /**Attribute risks of the program report.
     */
    public static final String ATTR_RISKS = "risks";

	/**
	 * Constant for name of finishing tag of a report.
	 */
	public static final String ATTR_TAG = "tlTag";

    /**
     * Create new instance.
     * 
     * @param anObj the KnowledgeObject this wraps.
     */
    public ProgramReport(KnowledgeObject anObj) {
        super(anObj);
    }
    
    /**
     * A program report does not have a name, but the program and the snapshot date have it.
     * Final report has as text the snapshot date, and report in progress has as text the CURRENT_REPORT name.
     * 
     * @see com.cyrarix.model.TLObject#getName()
     */
    @Override
	public String getName() throws WrapperRuntimeException {
        // A finished report is named by its snapshot date, for example "03.05.2021" in the
        // formatter's date style; an unfinished one by the localized current-report label.
        return this.isFinished() ? HTMLFormatter.getInstance().formatDate(this.getSnapshotDate())
                : Resources.getInstance().getString(I18NConstants.CURRENT_NAME);
    }

    @Override
	public BoundObject getSecurityParent() {
        // Security checks on a report are delegated to its program.
        return getProgram();
    }
    
    /**
     * The program attached to this report. 
     */
    public ProjectProgram getProgram() {
        // Unchecked cast: the snapshot context is assumed to be a ProjectProgram.
        return (ProjectProgram) this.getSnapshotContext();
    }
    
    /**
     * The state.
     */
    public FastListElement getState() {
        // The state attribute may hold a collection; only its single value is used.
        return (FastListElement) CollectionUtil.getSingleValueFrom(this.getValue(ATTR_STATE));
    }
    
    
    // MilestoneHolder
    /**
     * A program report does not have Milestones. Milestones are gotten from program version not report verion.
     */
    @Override
	public Milestone addNewMilestone(Date aDate, String aName) throws IllegalArgumentException {
        throw new UnsupportedOperationException("Not supported on program report");
    }

    /**
     * A program report does not have Milestones. Milestones are gotten from program version not report verion.
     */
    @Override
	public boolean removeMilestone(Milestone aMilestone) throws IllegalArgumentException {
        throw new UnsupportedOperationException("Not supported on program report");
    }

    /**
     * If report is in Progress, {@link EnhancedProjectProgram#getMilestones()} is returned.
     * If report is finished, the historic version of the {@link EnhancedProjectProgram} and it's milestoens is used.
     * If report is finished but has no tag, an empty list is returned.
     */ 
    @Override
	public List<Milestone> getMilestones() throws IllegalStateException {
        ProjectProgram theProgram = this.getProgram();
        
        // Programs that are not milestone holders yield an empty list.
        if (theProgram instanceof MilestoneHolder) {
            MilestoneHolder thePrg = (MilestoneHolder) theProgram;
            
            if (! this.isFinished()) {
            	// An unfinished report shows the program's current milestones.
            	return thePrg.getMilestones(); // Report is inProgress, so value is the value of the program
            }
            else {
            	try {
	            	// Errors while reading the tag or the historic version are logged and fall
	            	// back to the empty list below.
	            	Tag myTag = (Tag) getValue(ATTR_TAG);
	            	if (myTag != null) {
	            		// Resolves the program as it was at the report revision, so the milestones
	            		// reflect tag time.
	            		MilestoneHolder thePrgVersion = (MilestoneHolder) this.getObjectInReportVersion((Wrapper)thePrg);
		            	return thePrgVersion.getMilestones(); // Report represents program at tag time
	            	}
            	}
            	catch( Exception ex ) {
            		Logger.error("Unable to get historic milestons for program report", ex, this);
            	}
            }
        }
        
        // Also reached when a finished report has no tag, or when the historic lookup failed.
        return Collections.emptyList(); // No report version found to get milestones
    }
    
    /**
     * Gets the version of a {@link Milestone} at the {@link #getReportRevision() report revision}.
     * 
     * @param aMilestone the milestone to get the version at report
     * @return the {@link Milestone} as it was at report time or <code>null</code>
     */
    public Milestone getMSVersion(Milestone aMilestone) {
    	return (Milestone) this.getObjectInReportVersion(aMilestone);
    }
    
    /** 
     * This method uses {@link WrapperHistoryUtils#getWrapper(Revision, TLObject)}
	 * to get current wrapper of an historized object within the viewScope of the
	 * snapshot. The view scope of the snapshot is the snapshot tag, or
	 * {@link Revision#CURRENT} otherwise.
     */
    @Override
	public com.cyrarix.model.TLObject getObjectInReportVersion(com.cyrarix.model.TLObject anObject) {
    	Revision rev = this.getReportRevision();
    	// A finished report without a tag has no revision, and then no version can be resolved.
    	if (rev != null) {
    		return WrapperHistoryUtils.getWrapper(rev, anObject);
    	}        
    	return null;
    }
    
	@Override
	public Tag getFinishTag() {
		return (Tag) getValue(ATTR_TAG);
	}

	@Override
	public Revision getReportRevision() {
        if (! this.isFinished() ) { 
        	// An unfinished report always views the current state.
        	return Revision.CURRENT;
        }
        Tag myTag = this.getFinishTag();
        Revision rev;
        if (myTag != null) {
        	// The report revision is the one in which the finishing tag was created.
        	rev = WrapperHistoryUtils.getCreateRevision(myTag);
        } else {
			Logger.warn("Report is finished but has no tag", this);
			rev = null;
        }
        return rev;
	}

    
    /**
     * Get all {@link com.cyrarix.knowledge.wrap.Wrapper} except Snapshot that are part of the snapshot.
     * Get the objects at report version.
     * 
     *@see com.cyrarix.project.stem.snapshot.SnapshotContextAware#getSnapshotObjects()
     */
    @Override
	public List getSnapshotObjects() {
        List theSnapShotObjects = super.getSnapshotObjects();
        
        // Only done for the current wrapper of a finished report; the historic copy fetched below
        // is not current, so it does not recurse again.
        if (this.isFinished() && WrapperHistoryUtils.isCurrent(this)) {
        	// The report does not represent the versions which were attached from current 
        	// committed versions of the contents. E.g. Projects: The milestone was attached to a project
        	// but not contained in the current version of project
            ProgramReport ownRevision = (ProgramReport) getObjectInReportVersion(this);
            if (ownRevision != null) {
	            // Select objects not contained in current report version
	            Iterator<Wrapper> theSnapShotObjectsRev = ownRevision.getSnapshotObjects().iterator();
	            while (theSnapShotObjectsRev.hasNext()) {
	                // "Standardmässig" gewählt werden soll nur Equal, da gleichartige Objekte in unterschiedlichen
	                // Revisionen denoch nicht das gleiche Objekt sind (auch wenn es das wahrscheinlich (Problem für Deletions))
	                Wrapper aSnapShotObjectRev = theSnapShotObjectsRev.next(); 
	                
	                // Matching is by object name across revisions, so an object already present in
	                // another revision is not added twice.
	                if (! collectionContainsAnyRevisionOfWrapper(theSnapShotObjects, aSnapShotObjectRev)) {
	                    theSnapShotObjects.add(aSnapShotObjectRev);
	                }
	            }
            }
        }
        return theSnapShotObjects;
    }

    /**
     * Raw comparator shared by all callers; it puts reports in progress first.
     */
    public static final Comparator DATE_COMPARATOR = new ProgramReportDateComparator();
    
    /**
     * A comparator for comparators for {@link ProgramReport} sorted descending after {@link #getSnapshotDate() date}.
     */
    public static class ProgramReportDateComparator extends WrapperComparator {
        
        public ProgramReportDateComparator() {
            // Sorts by snapshotDate, then by modified; false requests descending order.
            super("snapshotDate", "modified", false);
        }
        /**
         * Descripe a sort order for {@link ProgramReport} objects. Cause the not finished report
         * must be the first one (reflect the date from now).
         * 
         * @see com.cyrarix.knowledge.wrap.WrapperComparator#compare(com.cyrarix.model.TLObject, com.cyrarix.model.TLObject)
         */
        @Override
		public int compare(com.cyrarix.model.TLObject o1, com.cyrarix.model.TLObject o2) {
            
            if ((o1 instanceof ProgramReport) && (o2 instanceof ProgramReport)) {
                boolean workInProgress1 = !((ProgramReport) o1).isFinished();
                boolean workInProgress2 = !((ProgramReport) o2).isFinished();
                // A report in progress sorts before any finished report whatever the dates; two of
                // the same kind fall through to the date order.
                if (workInProgress1 && (!workInProgress2)) {
                    return -1;
                }
                if (workInProgress2 && (!workInProgress1)) {
                    return 1;
                }
            }
            return super.compare(o1, o2);
        }
    }

    
    /**
     * @param aCol Collection of or {@link Wrapper}s maybe containig any object revision of
     *      anObject.
     * @param anObject A Wrapper    
     * @return <code>true</code> Iff any elementof aCol represents the wrapper anObject in any revision.
     */
    private boolean collectionContainsAnyRevisionOfWrapper(Collection<Wrapper> aCol, Wrapper anObject) {
        Iterator<Wrapper> it = aCol.iterator();
        while (it.hasNext()) {
            Wrapper aWrap = it.next();
            // Compares identity across revisions, not wrapper equality.
            if (WrapperHistoryUtils.equalsObjectName(aWrap, anObject)) {
                return true;
            }
        }
        return false;
    }
}
