/*
 * Produces the list of milestones that can be chosen while editing, and the choice depends on the
 * type of the edited object. For a Milestone the inherited generation is used. The
 * addAllMilestones override makes collection start at the owning project, so milestones from every
 * range in the project tree are gathered. For a template milestone the template tree around it is
 * walked instead, and template milestones are returned. Any other object gets an empty list.
 */
package com.cyrarix.project.pos.layout.milestone;

import com.cyrarix.element.meta.form.EditContext;
import com.cyrarix.element.structured.StructuredElement;
import com.cyrarix.milestone.layout.MilestoneGenerator;
import com.cyrarix.milestone.model.MSRange;
import com.cyrarix.milestone.model.Milestone;
import com.cyrarix.milestone.model.MilestoneHolder;
import com.cyrarix.model.TLObject;
import com.cyrarix.project.pos.template.model.project.template.ProjectTemplateAll;
import com.cyrarix.project.pos.template.model.project.template.ProjectTemplateMilestone;
import com.cyrarix.project.stem.project.AbstractProjectElement;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public class ProjectMilestoneGenerator extends MilestoneGenerator {

    @Override
    public List<?> generateList(EditContext aContext) {
        TLObject object = aContext.getObject();
        if (object instanceof Milestone) {
            return super.generateList(aContext);
        } else if (object instanceof ProjectTemplateMilestone) {
            // Nothing is filtered out here, so the edited template milestone is listed itself when
            // it lies in its own context tree.
            return getParentMilestonesRecursive((ProjectTemplateMilestone) object);
        }
        return Collections.emptyList();
    }
    
    @Override
    protected void addAllMilestones(List<Milestone> aResult, MilestoneHolder aHolder) {
    	// A project element is replaced by its project, so collection starts at the project root
    	// and also covers the sibling branches of the given element.
    	if(aHolder instanceof AbstractProjectElement){
    		aHolder = ((AbstractProjectElement)aHolder).getProject();
    	}
        // A holder that is still not a StructuredElement after the replacement adds no milestones.
        if (aHolder instanceof StructuredElement) {
            addAllMilestonesRecursive(aResult, (StructuredElement) aHolder);
        }
    }
    
    private List<Object> getParentMilestonesRecursive(ProjectTemplateMilestone aMilestone) {
        List<Object> theResult = new ArrayList<>();
        StructuredElement theContext = aMilestone.getStructureContext();
        // A structure context that is not a ProjectTemplateAll, including null, leaves the result
        // empty.
        if (theContext instanceof ProjectTemplateAll) {
            getAllMilestonesRecursive(theResult, (ProjectTemplateAll) theContext);
        }
        return theResult;
    }
    
    /**
     * Walks the tree depth-first and adds an element's own range milestones before those of its
     * children; no entry is deduplicated.
     */
    private void addAllMilestonesRecursive(Collection<Milestone> aResult, StructuredElement anElement) {
        if (anElement instanceof MSRange) {
            aResult.addAll(((MSRange) anElement).getMilestones());
        }
        for (StructuredElement theChild : anElement.getChildren()) {
            addAllMilestonesRecursive(aResult, theChild);
        }
    }


    /**
     * Only ProjectTemplateAll children are descended into; template milestones are collected as
     * leaves, and children of any other type are skipped together with their subtrees.
     */
    private void getAllMilestonesRecursive(Collection<Object> aResult, ProjectTemplateAll aTemplate) {
        for (StructuredElement theChild : aTemplate.getChildren()) {
            if (theChild instanceof ProjectTemplateMilestone) {
                aResult.add(theChild);
            } else if (theChild instanceof ProjectTemplateAll) {
                getAllMilestonesRecursive(aResult, (ProjectTemplateAll) theChild);
            }
        }
    }
}
