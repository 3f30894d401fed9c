/*
 * Connects stakeholder relations to projects and answers lookups in both directions. Assigning
 * first has the factory create a relation linked to the stakeholder. It then adds a
 * hasRelatedStakeholder association from the project to that relation, and the lookups walk this
 * association outward from a project or inward from a relation. All public entry points are
 * static, and the private instance is used only to create the association.
 */
package com.cyrarix.project.stem.stakeholder.relation;

import com.cyrarix.basic.CollectionUtil;
import com.cyrarix.knowledge.objects.KnowledgeAssociation;
import com.cyrarix.project.stem.project.Project;
import com.cyrarix.project.stem.stakeholder.Stakeholder;
import com.cyrarix.util.TLUtil;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * This class is a utility which provides the way to relate stakeholders with
 * projects an vice verca. It provides a way to store this assignment into the
 * knowledgebase and to get the StEM object related without storing this
 * information into the legacy object itself.
 *	
 */
public class StakeholderRelationManager {

	/** The name of the association */
	public static final String ASSC_PROJECT_RELATION = "hasRelatedStakeholder";
	
	/** The singleton */
	private static StakeholderRelationManager singleton;
	
	private StakeholderRelationManager() {
		super();
	}

	/** Associates the given stakeholder relation with the given project. */
	protected KnowledgeAssociation associateStakeholderRelationToProject(Project aProject, StakeholderRelation aRelation) {
		// The source is the project handle and the target is the relation handle.
		// getStakeholderRelationsForProjectAsList and getProjectInStakeholderRelation depend on
		// this direction.
		return TLUtil.createKnowledgeAssociation(ASSC_PROJECT_RELATION, aProject.tHandle(), aRelation.tHandle());
	}

	private static StakeholderRelationManager getInstance() {
		// Created on first use and reused afterwards.
		if (singleton == null) {
			singleton = new StakeholderRelationManager();
		}
		return singleton;
	}

	/**
	 * Assigns a stakeholder to a project and returns the relation object
	 * between them.
	 * 
	 * @param aProject
	 *            the project to associate with the stakeholder
	 * @param aStakeholder
	 *            the stakeholder to associate with a project
	 * @return a stakeholder relation object which can be used to assign a type
	 *         an a weighting to the relation
	 */
	public static StakeholderRelation assignStakeholderToProject(Project aProject, Stakeholder aStakeholder) {
		StakeholderRelation theNewRelation = StakeholderRelationFactory.getInstance().createStakeholderRelation(aStakeholder);
		// The project link is added only after the relation exists, because the association needs
		// the relation's handle.
		StakeholderRelationManager.getInstance().associateStakeholderRelationToProject(aProject, theNewRelation);
		return theNewRelation;
	}

	/**
	 * Returns a Map with all stakeholders in relation to a project.
	 * 
	 * @param aProject
	 *            the projekt given
	 * @return a map with stakeholders as key and their relation as value which
	 *         will be return as if it was a list
	 * @see #getStakeholderRelationsForProjectAsList(Project)
	 */
	public static Map getStakeholderRelationsForProjectAsMap(Project aProject) {
		Map<Stakeholder, StakeholderRelation> theResult = new HashMap<Stakeholder, StakeholderRelation>();

		for (StakeholderRelation theRelation : getStakeholderRelationsForProjectAsList(aProject)) {
			// Relations are keyed by stakeholder, so duplicates collapse. With R1 and R2 both for
			// stakeholder S, the map keeps whichever of them the loop visits last.
			theResult.put(theRelation.getStakeholder(), theRelation);
		}

		return theResult;
	}

	/**
	 * Gets all related {@link StakeholderRelation} objects in relation to this
	 * project.
	 * 
	 */
	public static List<StakeholderRelation> getStakeholderRelationsForProjectAsList(Project aProject) {
		if (aProject != null) {
			// Only outgoing associations to objects of the StakeholderRelation type are returned.
			return aProject.getOutgoingWrappers(ASSC_PROJECT_RELATION, StakeholderRelation.TYPE_NAME);
		} else {
			return Collections.<StakeholderRelation>emptyList();
		}
	}

	/**
	 * Returns all StakholderRelation in which a stakeholder take part.
	 */
	public static List<StakeholderRelation> getStakeholderRelationsForStakeholder(Stakeholder aStakeholder) {
		// Delegates to the factory, which returns an empty list for a null stakeholder.
		return StakeholderRelationFactory.getInstance().getByStakeholder(aStakeholder);
	}

	/**
	 * Returns true if the given stakeholder is in a relation to this project.
	 * 
	 */
	public static boolean isRelatedStakeholder(Project aProject, Stakeholder aStakeholder) {
		for (StakeholderRelation theRelation : getStakeholderRelationsForProjectAsList(aProject)) {
			// A null project gives an empty list, so the result is false without any comparison.
			if (theRelation.getStakeholder().equals(aStakeholder)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Returns the related project of a stakeholder relation object.
	 * 
	 */
	public static Project getProjectInStakeholderRelation(StakeholderRelation aRelation) {
		if (aRelation != null) {
			// Walks the project association backwards from the relation and takes the first
			// project found.
			return (Project) CollectionUtil.getFirst(aRelation.getIncomingWrappers(ASSC_PROJECT_RELATION, null));
		}
		return null;
	}

}
