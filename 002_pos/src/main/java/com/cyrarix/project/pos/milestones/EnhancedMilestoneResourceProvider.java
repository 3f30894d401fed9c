/*
 * Builds display labels for milestones by taking the label the inherited milestone provider
 * produces and appending the name of the owning project in parentheses. The project suffix is
 * added only when the milestone's holder is a POSSubElement. If the project cannot be resolved,
 * the error is logged and the plain label is returned.
 */
package com.cyrarix.project.pos.milestones;

import com.cyrarix.basic.Logger;
import com.cyrarix.milestone.model.Milestone;
import com.cyrarix.milestone.model.MilestoneHolder;
import com.cyrarix.milestone.model.MilestoneResourceProvider;
import com.cyrarix.project.pos.stem.project.POSSubElement;
import com.cyrarix.project.stem.project.Project;

/**
 * Enhances milestones resource provides with the name of the project that the milestones is part of.
 */
public class EnhancedMilestoneResourceProvider extends MilestoneResourceProvider {
    
    /**
     * Shared instance; the field is public and non-final, so any caller can replace it.
     */
    public static EnhancedMilestoneResourceProvider INSTANCE = new EnhancedMilestoneResourceProvider();

    @Override
    public String getLabel(Object anObject) {
        // Every object gets the inherited label first, and non-milestones are returned with it
        // unchanged.
        String theLabel = super.getLabel(anObject);
        
        if (anObject instanceof Milestone) {
            Milestone aMilestone = (Milestone) anObject;
            MilestoneHolder theHolder = getHolder(aMilestone);
            
            if (theHolder instanceof POSSubElement) {
                try {
                    POSSubElement thePSE = (POSSubElement) theHolder;
                    Project theProject = thePSE.getProject();
                    
                    // No space is inserted before the parenthesis: a base label "Kickoff" with
                    // project "Alpha" becomes "Kickoff(Alpha)".
                    theLabel = theLabel.concat("(" + theProject.getName() + ")");
                } catch (Exception ex) {
                    // A sub element whose getProject returns null fails here with a
                    // NullPointerException, which is logged; the unsuffixed label is then
                    // returned.
                    Logger.error("Failed to get project of sub element (sub element without project detected).",
                            ex, EnhancedMilestoneResourceProvider.class);
                }
            }
        }     
        
        return theLabel;
    }

}
