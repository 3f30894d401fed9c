package com.cyrarix.project.pos.stem.planstand;

import com.cyrarix.basic.Logger;
import com.cyrarix.element.core.CreateElementException;
import com.cyrarix.element.structured.StructuredElement;
import com.cyrarix.element.structured.wrap.AttributedStructuredElementWrapper;
import com.cyrarix.knowledge.objects.KnowledgeObject;
import com.cyrarix.knowledge.service.KBUtils;
import com.cyrarix.knowledge.wrap.Wrapper;
import com.cyrarix.milestone.model.AbstractMilestone;
import com.cyrarix.milestone.model.EndMilestone;
import com.cyrarix.milestone.model.MSRange;
import com.cyrarix.milestone.model.MSRangeManager;
import com.cyrarix.milestone.model.Milestone;
import com.cyrarix.milestone.model.StartMilestone;
import com.cyrarix.milestone.util.MilestoneVetoException;
import com.cyrarix.milestone.util.MilestoneVetoListener;
import com.cyrarix.model.TLClass;
import com.cyrarix.project.stem.statusReport.StatusReport;
import com.cyrarix.risk.base.version.RiskItemVersionHolder;

import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import javax.swing.event.ChangeListener;

/**
 * AbstractPlanstandElement is the common superclass for all elements in the plan stand.
 * Here all range methods are defined.
 */
public class AbstractPlanstandElement extends AttributedStructuredElementWrapper implements MSRange {

	/* The column holding a copy of the ID of the original project,
	 * tree, project or root to which the current
	 * element is linked to */
	public static final String ORIGINAL_ID   		   = "originalID";
	/**
	 * Association names used for outgoing links from a planstand element to its status reports and
	 * its risk version holder.
	 */
	private static final String REPORT_ASSOCIATION = "planstandReport";
	private static final String RISK_ASSOCIATION   = "planstandRisk";

	/** The manager does all of the management 
	 * for the start and end range milestones. */
	protected MSRangeManager rangeManager;

    /**
     * Constructor 
     */
    public AbstractPlanstandElement(KnowledgeObject ko) {
		super(ko);

		// Every range and milestone method delegates to this manager, so it has to exist before
		// any of them is called.
		rangeManager = new MSRangeManager(this);
    }

	@Override
	public Date getStartDate () throws IllegalStateException {
		return rangeManager.getStartDate();
	}
	
	@Override
	public Date getEndDate () throws IllegalStateException {
		return rangeManager.getEndDate();
	}
	
	@Override
	public StartMilestone getStartMilestone () throws IllegalStateException {
		return rangeManager.getStartMilestone();
	}
	
	@Override
	public EndMilestone getEndMilestone () throws IllegalStateException {
		return rangeManager.getEndMilestone();
	}
	
	public void setStartEnd(Date aStartDate, Date anEndDate) throws IllegalArgumentException, MilestoneVetoException {
		rangeManager.setStartEnd(aStartDate, anEndDate);
	}

	public Milestone addNewMilestone(Date theDate, String aName) throws IllegalArgumentException, IllegalStateException {
		return rangeManager.addNewMilestone(theDate, aName);
	}

	public boolean move(Milestone aMilestone, Date aNewDate) throws IllegalArgumentException {
		return rangeManager.move(aMilestone, aNewDate);
	}
	
	public boolean removeMilestone (Milestone aMilestone) throws IllegalArgumentException, IllegalStateException {
		return rangeManager.removeMilestone(aMilestone);
	}

	/** Return the milestones, optionally including the start and end milestone.
	 */
	public List<Milestone> getMilestones(boolean includeStartEnd) throws IllegalStateException {
		return rangeManager.getMilestones(includeStartEnd);
	}
	
	/** Overwritten from MSRange to return the milestones including the start and end milestone.
	 */
	@Override
	public List<Milestone> getMilestones() throws IllegalStateException {
		// Same as getMilestones(true), so the start and end milestones are always part of this
		// list.
		return rangeManager.getMilestones(true);
	}
	
	public void addVetoListener(MilestoneVetoListener aVetoListener) {
		rangeManager.addVetoListener(aVetoListener);
	}

	public void removeVetoListener(MilestoneVetoListener aVetoListener) {
		rangeManager.removeVetoListener(aVetoListener);
	}

	public void addChangeListener(ChangeListener aChangeListener) {
		rangeManager.addChangeListener(aChangeListener);
	}

	public void removeChangeListener(ChangeListener aChangeListener) {
		rangeManager.removeChangeListener(aChangeListener);
	}

	public boolean isInRange(Date aDate) {
		return rangeManager.isInRange(aDate);
	}
	
    /**
     * Superclass overwritten to create milestones attached to any new planstand child element.
     */
    @Override
    public StructuredElement createChild (String aName, TLClass aType)
        throws IllegalArgumentException, CreateElementException {
        // Only children that are themselves planstand elements get start and end milestones; other
        // child types get none.
        StructuredElement theElement = super.createChild(aName, aType);

        if (theElement instanceof AbstractPlanstandElement) {
            AbstractPlanstandElement thePlanstand = (AbstractPlanstandElement) theElement;
            createMilestones (thePlanstand);
        }
        return theElement;
    }
    
    /** 
     * Create all milestone elements for the planstand ranges. 
     */
    protected void createMilestones (AbstractPlanstandElement anElement) {
        String theName = anElement.getName();
        
        // Both milestones carry the element's name.
        StartMilestone theStart = (StartMilestone) anElement.rangeManager.createMilestone(theName, "StartMilestone");
        EndMilestone   theEnd   = (EndMilestone)   anElement.rangeManager.createMilestone(theName, "EndMilestone");
        Date theDate = new Date();
        
        // Dates are set only on AbstractMilestone instances, and both get the same instant. A new
        // element therefore starts with identical start and end dates until setStartEnd is called.
        if (theStart instanceof AbstractMilestone) {
                  ((AbstractMilestone) theStart).setDate(theDate);
        }
        if (theEnd instanceof AbstractMilestone) {
                  ((AbstractMilestone) theEnd).setDate(theDate);
        }
    }
    
	/** Set the original ID.
	 */
	public void initFromOriginal(StructuredElement anElement) {
		// Stores the wrapped object name of the original as a string in originalID, not a
		// reference to the object.
		setValue(ORIGINAL_ID, KBUtils.getWrappedObjectName(anElement));
	}
	
	/** Get the original ID.
	 */
	public String getOriginalID() {
		return getString(ORIGINAL_ID);
	}
	
	/** Return all POSStatusReports.
	 */
	public Collection getStatusReports () {
		return  getOutgoingWrappers(REPORT_ASSOCIATION, null);
    }

	/** Associate a set of POSStatusReports with this instance of a POSProject,
	 * POSRoot or POSTree type. Reports which are still work in progress
	 * are skipped.
	 */
	public void setUpStatusReports(Collection reports){
		// A null or empty collection is a no-op.
		if ((null == reports) || reports.isEmpty()) {
			return;
		}
		Iterator iter = reports.iterator();
		while (iter.hasNext()) {
			 StatusReport theReport = (StatusReport)iter.next();
			 // Work-in-progress reports are skipped. A failure on one report is only logged and
			 // the loop goes on, so only some reports may end up associated.
			 if (! theReport.isWorkInProgress()) {
		        try {
		        	getKnowledgeBase().createAssociation( tHandle(), theReport.tHandle(), REPORT_ASSOCIATION);
		        }catch (Exception anEx) { 
		        	Logger.error("Problem associating " + this + " to " + theReport +
		        		" in  planstand creation", anEx, this);
		        }
			 }
		}
	}
	
	/**
	 * Add a Risk Association to the current planstand.
	 */
	public void setRiskVersionHolder (Wrapper aVersion){
		// A null version is a no-op. A failed association is only logged, not rethrown.
		if(aVersion == null){
			return;
		}
		
		try {
			getKnowledgeBase().createAssociation(tHandle(), aVersion.tHandle(), RISK_ASSOCIATION);
		}catch (Exception anEx) {
			Logger.error("Problem associating " + this + " to " + aVersion + " in  planstand creation",
				anEx, this);
		}
	}
	
	/**
	 * Return the Risk-Version Object that this planstand references.
	 *  
	 * @return null if planstandObject is old and has no
	 * 		   RiskObject-associations.
	 */
	public RiskItemVersionHolder getRiskVersionHolder(){
		Collection coll = null;
		coll = getOutgoingWrappers(RISK_ASSOCIATION, null);
		// Returns null when no risk association exists.
		if(coll.size() ==0){
			//defensive programming (old projects have no risk relation)
			return null;
		}
		// With more than one association, a warning is logged and whichever holder the collection
		// yields first is returned.
		if(coll.size()>1){
			Logger.warn("There is more than one RiskItemVersionHolder associated with " + this ,
			   this);	
		}
		return (RiskItemVersionHolder)coll.iterator().next();
	}
}
