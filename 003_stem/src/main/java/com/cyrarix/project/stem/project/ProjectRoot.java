package com.cyrarix.project.stem.project;

import com.cyrarix.basic.StringServices;
import com.cyrarix.element.core.CreateElementException;
import com.cyrarix.element.structured.StructuredElement;
import com.cyrarix.element.structured.StructuredElementFactory;
import com.cyrarix.element.structured.wrap.AttributedStructuredElementWrapper;
import com.cyrarix.knowledge.objects.KnowledgeObject;
import com.cyrarix.milestone.model.AbstractMilestone;
import com.cyrarix.milestone.model.EndMilestone;
import com.cyrarix.milestone.model.StartMilestone;
import com.cyrarix.milestone.util.MilestoneVetoException;
import com.cyrarix.model.TLClass;
import com.cyrarix.model.TLModule;
import com.cyrarix.util.Resources;
import com.cyrarix.util.error.TopLogicException;
import com.cyrarix.util.model.ModelService;

import java.util.Date;

/**
 * Root of the projElement structure. Every child created below it that is a project element gets
 * start and end milestones.
 */
public class ProjectRoot extends AttributedStructuredElementWrapper {
    
    public static final String STRUCTURE_NAME = "projElement";
    
    /**
     * The model type names are built as the structure name plus a dot plus the type name, for
     * example "projElement.Project".
     */
    public static final String ME_TYPE = STRUCTURE_NAME + ".ProjectRoot";

	public static final String ME_TYPE_PROJECT           = STRUCTURE_NAME + "." + Project.PROJECT;
    public static final String ME_TYPE_SUB_PROJECT      = STRUCTURE_NAME + "." + Project.SUB_PROJECT;
    public static final String ME_TYPE_WORK_PACKAGE    = STRUCTURE_NAME + "." + Project.WORKPACKAGE;
    public static final String ME_TYPE_ORDER            = STRUCTURE_NAME + "." + Project.ORDER;


    /**
     * Create a new ProjectRoot tied to a given Object in the knowledge base.
     */
    public ProjectRoot(KnowledgeObject ko) {
        super(ko);
    }
    
    @Override
	public StructuredElement createChild(String aName, TLClass aMEType) 
			throws IllegalArgumentException, CreateElementException {
		// Milestones are added after the child exists because their names come from the child's
		// name.
		StructuredElement theElement = super.createChild(aName, aMEType);
    	if (theElement instanceof AbstractProjectElement) {
    	    AbstractProjectElement theProject = (AbstractProjectElement) theElement;
    	    createMilestones(theProject);
    	}
    	return theElement;
        }

    /**
     * Create and return a new Project below this root and with a given name.
     * 
     * @param    aName is the name of the new Project
	 * @param    aStartDate a start date for the new project, must not be <code>null</code>
	 * @param    anEndDate an end date for the new project, must not be <code>null</code>
     * @return   the new Project created
     * @exception     {@link IllegalArgumentException} the project can not created because of bad arguments
     * @exception     {@link CreateElementException} the project can not created because of other errors
     */
    public Project createProject(String aName, Date aStartDate, Date anEndDate) throws IllegalArgumentException, CreateElementException {
        if (StringServices.isEmpty(aName)) {
            throw new IllegalArgumentException("Name of new Project may not be empty");
        }
		if (aStartDate == null) {
			throw new IllegalArgumentException("Start date of new Project may not be null");
		}
		if (anEndDate == null) {
			throw new IllegalArgumentException("End date of new Project may not be null");
		}
		// Equal start and end times are rejected as well, so the end must lie strictly after the
		// start.
		if (aStartDate.getTime() >= anEndDate.getTime()) {
			throw new IllegalArgumentException("Start date of new Project must be before end date");
        }

        // createChild has already set both milestones to the current time. They are then moved to
        // the requested dates.
        Project  theProject = (Project) this.createChild(aName, Project.PROJECT);
        try {
	        theProject.setUpStartEndMilestone(aStartDate, anEndDate);
 		} catch (MilestoneVetoException ex) {
			// A milestone veto is wrapped in a TopLogicException. The child created just before
			// has not been removed at this point.
			throw new TopLogicException(this.getClass(), ".create.veto", null, ex);
		}
        return theProject;
    }

	protected void createMilestones(AbstractProjectElement anElement) {
		// The casts assume the range manager returns milestones of the requested "StartMilestone"
		// and "EndMilestone" types.
		StartMilestone theStart = (StartMilestone) anElement.rangeManager.createMilestone(getStartMSName(anElement), "StartMilestone");
		EndMilestone theEnd     = (EndMilestone)   anElement.rangeManager.createMilestone(getEndMSName  (anElement), "EndMilestone");
		
		// Both milestones start with the same timestamp, so a freshly created element has a range
		// of zero length.
		Date theDate = new Date(); 
		if (theStart instanceof AbstractMilestone) {
			((AbstractMilestone) theStart).setDate(theDate);
		}
		if (theEnd instanceof AbstractMilestone) {
			((AbstractMilestone) theEnd).setDate(theDate);
		}
	}
	
	protected String getStartMSName(AbstractProjectElement anElement) {
		return Resources.getInstance().getString(I18NConstants.START, anElement.getName());
	}

	protected String getEndMSName(AbstractProjectElement anElement) {
		return Resources.getInstance().getString(I18NConstants.END, anElement.getName());
	}
   
    /**
     * Casts the root of the projElement structure, so that root must be a ProjectRoot.
     */
    public static ProjectRoot getInstance() {
       	StructuredElementFactory theFactory = StructuredElementFactory.getInstanceForStructure(STRUCTURE_NAME);
    	return (ProjectRoot) theFactory.getRoot();
    }

	/**
	 * Convenience method to quickly access a meta element of the project meta element module.
	 * 
	 * @see TLModule#getType(String)
	 */
	public static TLClass getGlobalMetaElement(String aMetaElementName) {
		TLModule projectModule = ModelService.getApplicationModel().getModule(ProjectRoot.STRUCTURE_NAME);
		// The cast fails if the type with that name is not a class.
		return (TLClass) projectModule.getType(aMetaElementName);
	}

}
