package com.cyrarix.project.pos.stem.planstand;

import com.cyrarix.element.core.CreateElementException;
import com.cyrarix.element.structured.StructuredElement;
import com.cyrarix.element.structured.wrap.AttributedStructuredElementWrapper;
import com.cyrarix.knowledge.objects.KnowledgeObject;
import com.cyrarix.milestone.model.AbstractMilestone;
import com.cyrarix.milestone.model.EndMilestone;
import com.cyrarix.milestone.model.StartMilestone;
import com.cyrarix.model.TLClass;

import java.util.Date;

/**
 *	PlanstandRoot stores all information undertaken to generate the
 *  current planstand. It is always tied to an original of exactly one
 *  root.
 */
public class PlanstandRoot extends AttributedStructuredElementWrapper {
	
	public PlanstandRoot(KnowledgeObject ko) {
		super(ko);
	}

    /**
     * Superclass overwritten to create milestones attached to any new {@link PlanstandProject} child.
     */
    @Override
    public StructuredElement createChild (String aName, TLClass aType)
        throws IllegalArgumentException, CreateElementException {
        // PlanstandRoot is not an AbstractPlanstandElement, so it repeats the milestone creation
        // here instead of inheriting it. Only PlanstandProject children get milestones.
        StructuredElement theElement = super.createChild(aName, aType);

        if (theElement instanceof PlanstandProject) {
            PlanstandProject thePlanstand = (PlanstandProject) theElement;
            createMilestones (thePlanstand);
        }
        return theElement;
    }
    
    /** 
     * Create all milestone elements for the planstand ranges. 
     */
    protected void createMilestones (PlanstandProject anElement) {
        String theName = anElement.getName();
        
        // The child's protected rangeManager is reachable because both classes share a package.
        // Start and end milestones carry the child's name.
        StartMilestone theStart = (StartMilestone) anElement.rangeManager.createMilestone(theName, "StartMilestone");
        EndMilestone   theEnd   = (EndMilestone)   anElement.rangeManager.createMilestone(theName, "EndMilestone");
        Date theDate = new Date();
        
        // As in AbstractPlanstandElement, both dates are set to the same instant, and only on
        // AbstractMilestone instances.
        if (theStart instanceof AbstractMilestone) {
                  ((AbstractMilestone) theStart).setDate(theDate);
        }
        if (theEnd instanceof AbstractMilestone) {
                  ((AbstractMilestone) theEnd).setDate(theDate);
        }
    }
}
