package com.cyrarix.project.stem.program;

import com.cyrarix.basic.CollectionUtil;
import com.cyrarix.basic.thread.ThreadContext;
import com.cyrarix.knowledge.objects.KnowledgeObject;
import com.cyrarix.project.stem.snapshot.SnapshotFactory;
import com.cyrarix.risk.util.RiskUtil;
import com.cyrarix.tool.boundsec.BoundChecker;
import com.cyrarix.tool.boundsec.BoundHelper;
import com.cyrarix.tool.boundsec.BoundObject;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Wrapper Class for project programs.
 */
public class ProjectProgram extends AbstractProgram {
	/**
	 * Shares the value "Program" with KO_TYPE.
	 */
	public static final String ELEMENT_TYPE = "Program";

	public static final String KO_TYPE = "Program";

	public static final String ME_TYPE = "ProjectProgram";
	
	/**
	 * This Program's projects attribute.
	 */
	public static final String ATTRIBUTE_PROJECTS = "projects";
    
    /**
     * The organisatio unit object for the program.
     */
    public static final String ATTRIBUTE_ORG_UNIT = "orgUnit";

	
	/**
	 * @param forExistingItem
	 *        the KO this wraps
	 */
	public ProjectProgram(KnowledgeObject forExistingItem) {
		super(forExistingItem);
	}

	/**
	 * @return A List containing all project programs.
	 */
	public static List getAllProjectPrograms() {
		// Lists every program of the knowledge object type, with no security filtering.
		return ProgramFactory.getInstance().getAllWrappersFor(KO_TYPE);
	}
	
	/**
	 * Returns a list of all programs the current principal is allowed to view.
	 * 
	 * @return All programs for a super user, otherwise the programs filtered by
	 *         the security of the root checker.
	 */
	public static List getAllAllowedProjectPrograms() {
        List modelList = getAllProjectPrograms();
        
        // Returns early on an empty list, since the checker lookup below needs a first element.
        if (modelList.isEmpty()) {
            return Collections.emptyList();
        }

        // Optimization: Superuser may see all programs.
		if (ThreadContext.isSuperUser()) {
        	return modelList;
        }

        BoundHelper boundHelper = BoundHelper.getInstance();
        
		BoundChecker rootChecker = boundHelper.getRootChecker();
        // The bound checkers are derived from the first program only, so all programs are assumed
        // to share the same checker.
        Collection boundCheckers = boundHelper.getBoundCheckers(
            (BoundObject) CollectionUtil.getFirst(modelList), rootChecker, null);
        
        // Only the first checker found is used to filter the list.
        return CollectionUtil.toList(RiskUtil.filterSecurity(modelList, (BoundChecker) CollectionUtil
            .getFirst(boundCheckers)));
	}	

	public Set getProjects() {
		// Copies into a new insertion-ordered set, so callers may change it without touching the
		// attribute; a null attribute value makes the constructor throw NullPointerException.
		return new LinkedHashSet<>((Collection) getValue(ATTRIBUTE_PROJECTS));
	}
	
	/**
	 * @return A Collection containing all Reports of this Program.
	 */
	public List getProgramReports() {
		return SnapshotFactory.getInstance().getAllSnapshotsFor(ProgramReport.ELEMENT_TYPE, this);
	}
	
	/**
	 * @return A Collection containing all finished Reports of this Program.
	 */
	public List getFinishedReports() {
		return SnapshotFactory.getInstance().getFinishedSnapshotsFor(ProgramReport.ELEMENT_TYPE, this);
	}
    
    /**
     * @return An in progress report attached to this program.
     */
    public ProgramReport getInProgressReport() {
        // Unchecked cast of the snapshot returned for the report element type.
        return (ProgramReport) SnapshotFactory.getInstance().getInProgressSnapshot(ProgramReport.ELEMENT_TYPE, this);
    }
    
    /**
     * @return The latest finished report for this program.
     */
    public ProgramReport getLatestFinishedReport() {
        return (ProgramReport) SnapshotFactory.getInstance().getLatestFinishedSnapshot(ProgramReport.ELEMENT_TYPE, this);
    }
    
	/**
	 * Get latest report - finished or in progress.
	 * 
	 * @return report.
	 */
	public ProgramReport getLatestReport() {
		// Returns the latest report whether it is finished or still in progress.
		return (ProgramReport) SnapshotFactory.getInstance().getLatestSnapshot(ProgramReport.ELEMENT_TYPE, this);
	}

}
