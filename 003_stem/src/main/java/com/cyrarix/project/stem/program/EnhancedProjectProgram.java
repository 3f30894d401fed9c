package com.cyrarix.project.stem.program;

import com.cyrarix.knowledge.objects.KnowledgeObject;
import com.cyrarix.milestone.model.MSRangeManager;
import com.cyrarix.milestone.model.Milestone;
import com.cyrarix.milestone.model.MilestoneHolder;

import java.util.Date;
import java.util.List;

/**
 * The <code>EnhancedProjectProgram</code> extends the {@link com.cyrarix.project.stem.program.ProjectProgram}
 * by the milestone holder functionality.
 */
public class EnhancedProjectProgram extends ProjectProgram implements MilestoneHolder {
    /**
     * One range manager per program instance, bound to this holder, so all milestone calls go
     * through the same manager.
     */
    private final MSRangeManager msManager = new MSRangeManager(this);

    public EnhancedProjectProgram(KnowledgeObject forExistingItem) {
        super(forExistingItem);
    }

    /**
     * Add new milestone with given values at correct index.
     * 
     * @param aDate
     *        the milestones target date
     * @param aName
     *        the milestones name
     * @return the newly created milestone instance
     * @throws IllegalArgumentException
     *         thrown by milestone constructor
     */
    public Milestone addNewMilestone(Date aDate, String aName) throws IllegalArgumentException {
        // Where the new milestone is placed and which arguments are rejected are decided by the
        // range manager, not here.
        return this.msManager.addNewMilestone(aDate, aName);
    }

    /**
     * Wraps the milestone range into a <code>List</code> instance.
     * 
     * @return list all the milestones of this EnhancedProgram
     * @throws IllegalStateException
     *         The range "Milestones" is not in known range type
     *         "com.cyrarix.milestone.model.Milestone" and the attribute could be wrapped.
     */
    @Override
    public List<Milestone> getMilestones() throws IllegalStateException {
        // Unlike ProgramReport, this returns the live milestones of the current program state.
        return this.msManager.getMilestones();
    }

    /**
     * Remove the given milestone from the milestone range.
     * 
     * @param aMilestone
     *        milestone to be removed. Cannot be <code>null</code>.
     * @return <code>true</code> if the milestone could be removed and <code>false</code> if the
     *         removal has failed.
     * @throws IllegalArgumentException
     *         The given milestone was <code>null</code>
     */
    public boolean removeMilestone(Milestone aMilestone) throws IllegalArgumentException {
        // A null milestone is rejected with IllegalArgumentException by the manager, and false
        // means the removal failed.
        return this.msManager.removeMilestone(aMilestone);
    }

}
