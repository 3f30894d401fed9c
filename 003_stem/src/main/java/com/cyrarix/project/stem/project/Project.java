package com.cyrarix.project.stem.project;

import com.cyrarix.basic.CollectionUtil;
import com.cyrarix.basic.Logger;
import com.cyrarix.dob.ex.NoSuchAttributeException;
import com.cyrarix.element.meta.AttributeOperations;
import com.cyrarix.element.meta.MetaElementFactory;
import com.cyrarix.element.meta.MetaElementUtil;
import com.cyrarix.knowledge.objects.KnowledgeObject;
import com.cyrarix.knowledge.wrap.currency.Currency;
import com.cyrarix.knowledge.wrap.list.FastListElement;
import com.cyrarix.milestone.util.MilestoneVetoException;
import com.cyrarix.model.TLClass;
import com.cyrarix.model.TLStructuredTypePart;
import com.cyrarix.project.stem.finalReport.FinalReport;
import com.cyrarix.project.stem.finalReport.FinalReportHolder;
import com.cyrarix.project.stem.program.ProjectProgram;
import com.cyrarix.project.stem.statusReport.StatusReport;

import java.util.Collections;
import java.util.Date;
import java.util.Set;

/**
 * Top-level element of the project structure. It answers getProject() with itself, and its closed
 * state comes entirely from its final report.
 */
public class Project extends AbstractProjectElement implements FinalReportHolder {
    
    /**
     * Type names for the children created below a project. ProjectRoot prefixes them with its
     * structure name to form the model type names.
     */
    public final static String PROJECT = "Project";
    public final static String SUB_PROJECT = "Subproject";
    public final static String WORKPACKAGE = "Workpackage";
    public final static String ORDER = "Order";
    public final static String IDENTIFIER = "projectNumber";
    public final static String BUDGET = "budget";
    public final static String CURRENCY = "currency";
    public final static String DESCRIPTION = "description";
    public final static String FINAL_REPORT = "finalReport";

    /**
     * Create a new Project tied to a given Object in the knowledge base.
     */
    public Project(KnowledgeObject ko) {
        super(ko);
    }
    
	@Override
	public boolean hasFinalReport() {
		return getFinalReport() != null;
 	}
 	
	@Override
 	public FinalReport getFinalReport() {
 		return (FinalReport) getValue(FINAL_REPORT);
	}

	@Override
	public void setFinalReport(FinalReport finalReport) {
		// A final report can be attached only once. A second call throws, even when it passes the
		// same report or null.
		if(hasFinalReport())
			throw new IllegalStateException("The project has already a FinalReport and it is unpossible to set a new FinalReport!");
		setValue(FINAL_REPORT, finalReport);
	}

	@Override
	public boolean isClosed() {
		FinalReport finalReport = getFinalReport();
		// A project without a final report is never closed.
		return finalReport != null && finalReport.isClosed();
	}
	
	@Override
	public FastListElement getClosedState() {
		FinalReport finalReport = getFinalReport();
		// With no final report there is no closed state, so callers must handle null.
		return (finalReport != null) ? finalReport.getClosedState() : null;
	}

    /**
     * A project is its own project.
     */
    @Override
    public Project getProject() {
        return this;
    }
    
    @Override
	public boolean isActive() {
     	// Active is defined as the exact negation of isClosed(), so only a closed final report
     	// makes a project inactive.
     	return (! isClosed());
    }

    /**
     * Create and return a new SubProject below this project and with a given name.
     * 
     * @param aName Name of the new SubProject
     * @return New SubProject created
     */
    public SubElement createSubProject(String aName) {
        // The cast assumes that the Subproject type is created as a SubElement.
        return (SubElement) this.createChild(aName, SUB_PROJECT);
    }
    
    /**
     * Create and return a new WorkPackage below this project and with a given name.
     * 
     * @param aName Name of the new WorkPackage
     * @return New WorkPackage created
     */
    public SubElement createWorkpackage(String aName) {
        return (SubElement) this.createChild(aName, WORKPACKAGE);
    }
    
    /**
     * Create and return a new Order below this project and with a given name.
     * 
     * @param aName Name of the new Order
     * @return New Order created
     */
    public SubElement createOrder(String aName) {
        return (SubElement) this.createChild(aName, ORDER);
    }
    
    /**
     * Store a currency given by name ('EUR', 'DM') in this Project.
     * 
     * @param aCurrency Name of the Currency to set.
     */
    public void setCurrency(String aCurrency) {
        // A currency name that cannot be resolved is ignored silently and leaves the stored
        // currency unchanged.
        Currency theCurr = Currency.getCurrencyInstance(aCurrency);
        if( theCurr != null) {
        	setValue(CURRENCY, theCurr);
        }
    }
    
    /**
     * Return the currency set for this Project.
     * 
     * @return The Currency instance contained in this Project. May return <code>null</code>.
     */
    public Currency getCurrency() {
        return (Currency) getValue(CURRENCY);
    }
    
    /**
     * Return the budget set for this project.
     * 
     * @return The budget contained for this project. May return <code>0</code>.
     */
	public double getBudget() {
        // An unset budget reads as 0, so "no budget" cannot be told apart from a budget of zero.
        Number budgetObj = (Number) getValue(BUDGET);
        if (budgetObj == null) {
            return 0;
        }
        return budgetObj.doubleValue();
    }
    
    /**
     * Sets the budget for this project.
     */
	public void setBudget(double aBudget) {
        setValue(BUDGET, aBudget);
    }
    
    /**
     * This is the business object getter for the Description of the Project
     * @return String containing a Description for the Project
     */
    public String getDescription() {
        return (String) getValue(DESCRIPTION);
    }
    	
	/**
	 * The only {@link ProjectProgram} in which this {@link Project} is used, or <code>null</code>
	 * if there is none or more than one.
	 */
	public ProjectProgram getProgram() {
		Set<ProjectProgram> programs = getPrograms();
		// Returns null for zero programs and also for two or more programs. Callers that need all
		// of them use getPrograms().
		return (programs.size() == 1) ? (ProjectProgram) CollectionUtil.getFirst(programs) : null; 
	}

	/**
	 * All {@link ProjectProgram}s in which this {@link Project} is used.  
	 */
	public Set<ProjectProgram> getPrograms() {
		try {
			// Finds programs through the reverse of the ProjectProgram.projects reference, so the
			// result depends on that model attribute existing.
			TLClass theMetaElement = MetaElementFactory.getInstance().getGlobalMetaElement("ProjectProgram");
			TLStructuredTypePart theMetaAttribute = MetaElementUtil.getLocalMetaAttribute(theMetaElement, "projects");
			return CollectionUtil.dynamicCastView(ProjectProgram.class, AttributeOperations.getReferers(this, theMetaAttribute));
		} catch (NoSuchAttributeException ex) {
			// If the model lacks the attribute, the error is logged and an empty set is returned
			// instead of throwing.
			Logger.error("Attribute ProjectProgram.projects not found.", ex, Project.class);
			return Collections.emptySet();
		}
	}
	
	/**
	 * Search for the first StatusReport whose date is not after the given date.
	 */
	public StatusReport getStatusReport(Date aDate) {
		StatusReport theReport = null; 
		// Returns the first report in iteration order whose date is on or before aDate, so the
		// order of getStatusReports() decides which report is found. A report with a null date
		// would throw here.
		for (StatusReport theR : this.getStatusReports()) {
			Date theDate = theR.getDate();
			if (! theDate.after(aDate)) {
				theReport = theR;
				break;
			}
		}
		return theReport;
	}
	
    /**
     * Set the start and end milestones of this project.
     *
     * @param    aStartDate The start date to set.
     * @param    anEndDate The end date to set.
	 * @exception     {@link IllegalArgumentException} wrong or unsatisfactory argument
	 * @exception     {@link MilestoneVetoException} the operation is not allowed due to vetos
     */
    /* package protected */ void setUpStartEndMilestone(Date aStartDate, Date anEndDate) throws IllegalArgumentException, MilestoneVetoException {
    	// Package visible so that ProjectRoot.createProject can set the real dates after the
    	// milestones are created.
    	rangeManager.setStartEnd(aStartDate, anEndDate);
    }
    
}
