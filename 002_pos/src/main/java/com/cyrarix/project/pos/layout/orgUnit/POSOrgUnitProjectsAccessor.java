/*
 * Extends the own-projects accessor with two computed columns for a project element: the sum of
 * planned values of its assigned persons divided by 8, and that sum as a percentage of the
 * element's planned effort. computeAssignedResources gathers the element's resources and keeps
 * persons and skill profiles bound to a person. It then adds up the storage values for each of
 * them. All other properties, and a null element, go to OwnProjectsAccessor.
 */
package com.cyrarix.project.pos.layout.orgUnit;

import com.cyrarix.basic.TLID;
import com.cyrarix.contact.business.PersonContact;
import com.cyrarix.knowledge.service.KBUtils;
import com.cyrarix.perf.DimensionalStorage;
import com.cyrarix.project.pos.layout.cockpit.OwnProjectsAccessor;
import com.cyrarix.project.stem.project.AbstractProjectElement;
import com.cyrarix.resources.model.Resource;
import com.cyrarix.resources.model.ResourceResolver;
import com.cyrarix.resources.model.impl.UsedSkillProfile;
import com.cyrarix.resources.storage.ResourceStorage;

import java.util.ArrayList;
import java.util.List;

/**
 * {@link OwnProjectsAccessor} that additionally provides the assigned resources and the resource
 * coverage of a project element.
 */
public class POSOrgUnitProjectsAccessor extends OwnProjectsAccessor {

	/** {@link POSOrgUnitProjectsAccessor} instance */
	public static POSOrgUnitProjectsAccessor INSTANCE = new POSOrgUnitProjectsAccessor();

	/**
	 * Switch for the sum of assigned resources and resource coverage
	 */
	@Override
	public Object getValue(AbstractProjectElement anElement, String property) {

		if ("assignedResources".equals(property)) {
			if (anElement!=null) {
				double assignedResources = computeAssignedResources(anElement);

				// For example, a stored sum of 40 yields 40 / 8.0 = 5.0.
				return assignedResources/8.0;
			}
		}
		else if ("effortResourceCoverage".equals(property)) {
			if (anElement!=null) {
				Double  plannedEffort    = (Double) anElement.getValue("sumEffortPlanDays");
				double assignedResources = this.computeAssignedResources(anElement) * 100;
				// With a sum of 40 and 10 planned days the result is 40 * 100 / 8.0 / 10 = 50.0; a
				// missing or non-positive planned effort returns null instead of dividing by zero.
				if ((plannedEffort != null) && plannedEffort > 0) {
					return assignedResources / 8.0 / plannedEffort;
				}

				return null;
			}
		}

		return super.getValue(anElement, property);
	}
	
	private double computeAssignedResources(AbstractProjectElement pspElt) {
		double result = 0.0;
		ResourceStorage storage = ResourceStorage.getInstance();
		TLID pspID  = KBUtils.getWrappedObjectName(pspElt);
		List<Resource> allResources = ResourceResolver.getInstance().getAllResources(pspElt);
		List<Resource> relevantResources = new ArrayList<>();

		// Skill profiles count only when a person is attached; resources of any other kind are
		// ignored.
		for (Resource aResource : allResources) {
			if (aResource instanceof PersonContact) {
				relevantResources.add(aResource);
			}
			else if (aResource instanceof UsedSkillProfile) {
				if (((UsedSkillProfile) aResource).getPersonContact()!=null) {
					relevantResources.add(aResource);
				}
			}
		}

		for (Resource aResource : relevantResources) {
			TLID        resourceID        = KBUtils.getWrappedObjectName(aResource);
			// Each storage query is keyed on the resource, the element, DimensionalStorage.ALL and
			// the key "p", and the sum for every kept resource is added to the total.
			Object[]    planValuesPersonVector = new Object[] {resourceID, pspID, DimensionalStorage.ALL, "p"};
			result += storage.sum(planValuesPersonVector);
		}
		return result;
	}
}
