package com.cyrarix.project.pos.project.command;

import com.cyrarix.basic.ArrayUtil;
import com.cyrarix.basic.CollectionUtil;
import com.cyrarix.basic.col.ListBuilder;
import com.cyrarix.basic.config.InstantiationContext;
import com.cyrarix.committee.layout.committee.CommitteeEditComponent;
import com.cyrarix.committee.model.committee.Committee;
import com.cyrarix.committee.model.committee.CommitteeManager;
import com.cyrarix.element.layout.structured.StructuredElementRemoveHandler;
import com.cyrarix.element.structured.StructuredElement;
import com.cyrarix.knowledge.service.CommitHandler;
import com.cyrarix.knowledge.service.KnowledgeBase;
import com.cyrarix.knowledge.service.PersistencyLayer;
import com.cyrarix.knowledge.service.db2.DBKnowledgeBase;
import com.cyrarix.knowledge.wrap.Wrapper;
import com.cyrarix.layout.progress.ProgressInfo;
import com.cyrarix.milestone.layout.MilestoneComponent;
import com.cyrarix.milestone.model.Milestone;
import com.cyrarix.perf.DimensionalException;
import com.cyrarix.project.pos.stem.project.POSProject;
import com.cyrarix.project.stem.effort.EffortStorageHelper;
import com.cyrarix.project.stem.effort.EffortValueAccess;
import com.cyrarix.project.stem.effort.store.EffortStorage;
import com.cyrarix.project.stem.finalReport.FinalReport;
import com.cyrarix.project.stem.layout.statusReport.commands.StatusReportDeleteHandler;
import com.cyrarix.project.stem.project.AbstractProjectElement;
import com.cyrarix.project.stem.resources.ResourceHelper;
import com.cyrarix.project.stem.stakeholder.relation.StakeholderRelation;
import com.cyrarix.project.stem.stakeholder.relation.StakeholderRelationManager;
import com.cyrarix.resources.model.impl.UsedSkillProfile;
import com.cyrarix.resources.storage.ResourceStorage;
import com.cyrarix.risk.base.structure.RiskStructureElementComponent;
import com.cyrarix.tool.boundsec.CommandHandler;
import com.cyrarix.tool.boundsec.CommandHandlerFactory;
import com.cyrarix.util.error.TopLogicException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * The POS project structure element remove handler.
 */
public class POSStructureElementRemoveHandler extends RiskStructureElementComponent.RiskStructureElementRemoveHandler {

	/**
	 * Create a new POSStructureElementRemoveHandler.
	 */
	public POSStructureElementRemoveHandler(InstantiationContext context, StructuredElementRemoveHandler.Config config) {
		super(context, config);
	}

	/**
	 * Remove an element: if we are dealing with a project or a project sub element, we need to do some additional work: 
	 * <ul>
	 * <li>all children, milestones, effort values, status reports, resource values, used skill profiles and committees must be removed.</li>
	 * <li>for projects, the budget, final report, stakeholder relations and report tags must be removed.</li>
	 * </ul>
	 * Then, the normal remove method is called.
	 */
	@Override
	protected void internalRemoveElement(StructuredElement element, ProgressInfo progressInfo) {
	    // Dependent data is deleted before the element itself; the inherited removal runs last.
	    if (element instanceof AbstractProjectElement) {
	        AbstractProjectElement projectElement = (AbstractProjectElement) element;
			// Children are removed first, each through this same method, so their own dependent
			// data goes too.
			removeChildrenRecursively(projectElement, progressInfo);
			removeMilestones(projectElement);
			// Effort values are removed for the whole subtree here, in addition to per-child
			// removal during recursion.
			removeEffortStorageValues(projectElement);
			removeStatusReports(projectElement);
			removeResourceStorageValues(projectElement);
			removeUsedSkillProfiles(projectElement);
			removeCommittees(projectElement);
	    }

	    // Project-only data is removed after the common cleanup for project elements.
	    if (element instanceof POSProject) {
			POSProject project = (POSProject) element;
			this.removeBudget(project);
			this.removeFinalReport(project);
			this.removeStakeholderReleations(project);
			removeTagList(project);
	    }
		super.internalRemoveElement(element, progressInfo);
	}

	/**
	 * Remove all committees connected to the given element.
	 */
	protected void removeCommittees(AbstractProjectElement projectElement) {
		List<Committee> committees = CommitteeManager.getInstance().getLinkedObjects(projectElement);
		// Deletion goes through the registered committee delete command, so its handling applies
		// to each committee.
		if (!CollectionUtil.isEmptyOrNull(committees)) {
			CommitteeEditComponent.DeleteCommitteeCommand committeeDeleteHandler =
				(CommitteeEditComponent.DeleteCommitteeCommand) CommandHandlerFactory.getInstance().getHandler("DeleteCommitteeCommand");
			for (Committee committee : committees) {
				committeeDeleteHandler.deleteCommittee(committee);
			}
		}
	}
	
	/**
	 * Removes all the UsedSkillProfile that are known as virtual resources.
	 * 
	 * @param element
	 */
	protected void removeUsedSkillProfiles(AbstractProjectElement element) {
		@SuppressWarnings("unchecked")
		Collection<UsedSkillProfile> virtualResources = (Collection<UsedSkillProfile>) element.getValue("VirtualResource");
		if (virtualResources != null) {
			for (UsedSkillProfile usp : virtualResources) {
				UsedSkillProfile.deleteUsedSkillProfile(usp);
			}
		}
	}

	/**
	 * Removes all values from ResourceStorage for the given {@link AbstractProjectElement}.
	 * 
	 * @param element
	 */
	protected void removeResourceStorageValues(AbstractProjectElement element) {
        ResourceStorage theStorage = ResourceStorage.getInstance();
		KnowledgeBase aKB = PersistencyLayer.getKnowledgeBase();
		// The resource storage is bound to the current knowledge base before values are cleared.
		theStorage.begin((CommitHandler) aKB);

		try {
			ResourceHelper.INSTANCE.clearResourceValuesFor(element);
        }
		catch (DimensionalException e) {
			throw new TopLogicException(POSStructureElementRemoveHandler.class,
					"pos.structure.remove.error.clearStorage",
					ArrayUtil.createArray(new String[] { element.getName() }), e);
	    }
	}

	/**
	 * Remove all children recursively, that means remove this subtree.
	 * 
	 */
	private void removeChildrenRecursively(AbstractProjectElement projectElement, ProgressInfo progressInfo) {
		@SuppressWarnings("unchecked")
		List<StructuredElement> children = new ArrayList<>((List<StructuredElement>) projectElement.getChildren());
		// A copy of the children is walked, as each removal shrinks the element's own list.
		int length = children.size();
		for (int i = 0; i < length; i++) {
			// A stop request ends the loop early, leaving the remaining children in place.
			if (progressInfo != null && progressInfo.shouldStop()) {
				// stop processing
				return;
			}
			internalRemoveElement(children.get(i), progressInfo);
		}
	}

	/**
	 * Removes the final report from the given project.
	 */
	protected void removeFinalReport(POSProject project) {
		FinalReport finalReport = project.getFinalReport();
		if(finalReport != null){
			finalReport.tDelete();
		}
	}

	/**
	 * Removes all report tags.
	 */
	protected void removeTagList(POSProject project) {
		Object value = project.getValue("reportTags");
		// Values that are not collections, and elements that are not wrappers, are skipped.
		if(value instanceof Collection){
			for (Iterator iterator = ((Collection)value).iterator(); iterator.hasNext();) {
				Object tag = iterator.next();
				if(tag instanceof Wrapper){
					((Wrapper)tag).tDelete();
				}
				
			}
		}
	}

	/**
	 * Removes all StatusReports from the given object.
	 */
	protected void removeStatusReports(AbstractProjectElement project) {
        StatusReportDeleteHandler theHandler = (StatusReportDeleteHandler) CommandHandlerFactory.getInstance().getHandler("deleteStatusReport");
        theHandler.deleteAllReports(project);
    }

	/**
	 * Hook to remove the budget of the given project. Does nothing by default.
	 */
	protected void removeBudget(POSProject aProject) {
    }

    /**
     * Removes associated stakeholder relations
     */
    protected void removeStakeholderReleations(POSProject aProject) {
        Iterator it =
            StakeholderRelationManager.getStakeholderRelationsForProjectAsList(aProject).iterator();
        while (it.hasNext()) {
            StakeholderRelation relation = (StakeholderRelation) it.next();
            relation.tDelete();
        }
    }

	/**
	 * Removes all EiffortStorageValues of the given {@link AbstractProjectElement}.
	 */
	protected void removeEffortStorageValues(AbstractProjectElement projectElement) {
        EffortStorage theStorage = EffortStorage.getInstance();
        DBKnowledgeBase aKB = (DBKnowledgeBase) PersistencyLayer.getKnowledgeBase();

        try {
            // The storage is bound to the knowledge base before values are deleted.
            theStorage.begin(aKB);
            removeEffortStorageValues(new ListBuilder<AbstractProjectElement>().add(projectElement).toList());
		}
		catch (Exception e) {
			throw new TopLogicException(POSStructureElementRemoveHandler.class,
                                         "pos.structure.remove.error.removeEffort",
					ArrayUtil.createArray(new String[] { projectElement.getName() }), e);
        }
    }
    
	/**
     * Removes the values in the EffortStorage for the given elements (members of the subtree), if present.
     * Checks are handled by the access method (no existence check necessary).
	 * 
     * @param projectElements, all of which are members of the subtree to remove values for (recursion included)
	 */
    @SuppressWarnings("unchecked")
    private void removeEffortStorageValues(List<AbstractProjectElement> projectElements) throws Exception {
        EffortValueAccess effortValues = EffortStorageHelper.getInstance();
        for (AbstractProjectElement theProjectElt : projectElements) {
            // Deletion recurses through all descendants; per the contract no existence check is
            // needed.
            effortValues.delete(theProjectElt);
            removeEffortStorageValues(theProjectElt.getChildren());
        }
	}

	/**
	 * Remove all milestones of this element.
	 * 
	 * @param projectElement
	 */
	protected void removeMilestones(AbstractProjectElement projectElement) {
        String commandKey = "deleteMilestone";
        CommandHandler commandHandler = CommandHandlerFactory.getInstance().getHandler(commandKey);
		// If the delete milestone command is not registered with the expected type, removal fails
		// instead of leaving milestones behind.
		if (commandHandler instanceof MilestoneComponent.DeleteMilestoneCommandHandler) {
			for (Iterator iterator = getMilestonesToRemove(projectElement).iterator(); iterator.hasNext();) {
				((MilestoneComponent.DeleteMilestoneCommandHandler) commandHandler).deleteMilestone((Milestone) iterator.next());
			}
		}
		else {
			throw new TopLogicException(POSStructureElementRemoveHandler.class,
					"pos.structure.remove.error.removeMilestones",
					ArrayUtil.createArray(new String[] { projectElement.getName(), commandKey }));
		}
	}

	/**
	 * Getting all milestones that should be removed, if an element is going to be removed.
	 * 
	 * @return a list of milestones that should be removed.
	 */
	protected List getMilestonesToRemove(AbstractProjectElement project) {
		// The argument true is passed on as is; which milestones it selects is decided by
		// getMilestones.
		return project.getMilestones(true);
	}
}
