package com.cyrarix.project.pos.layout.resources;

import com.cyrarix.knowledge.wrap.WrapperNameComparator;
import com.cyrarix.project.pos.orgUnit.POSOrgUnit;
import com.cyrarix.project.stem.project.AbstractProjectElement;
import com.cyrarix.resources.model.Resource;
import com.cyrarix.resources.model.ResourceResolver;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * A resource model for a {@link POSOrgUnit}: the projects of the unit, followed by the projects of
 * its sub units (each part ordered by name), and every resource assigned anywhere in these
 * projects.
 */
public class OrgUnitPSPElementList extends PSPElementList {

	/**
	 * Creates a {@link OrgUnitPSPElementList} for the given unit.
	 */
	public OrgUnitPSPElementList(POSOrgUnit anOrgUnit) {
		super(getProjects(anOrgUnit));
	}

	private static List<AbstractProjectElement> getProjects(POSOrgUnit anOrgUnit) {
		Set<AbstractProjectElement> theProjects = new LinkedHashSet<>();
		theProjects.addAll(sortedProjects(anOrgUnit.getProjects()));
		theProjects.addAll(sortedProjects(anOrgUnit.getSubordinateProjects()));
		return new ArrayList<>(theProjects);
	}

	private static List<AbstractProjectElement> sortedProjects(Collection<?> someProjects) {
		List<AbstractProjectElement> theResult = new ArrayList<>();
		if (someProjects != null) {
			for (Object theProject : someProjects) {
				if (theProject instanceof AbstractProjectElement) {
					theResult.add((AbstractProjectElement) theProject);
				}
			}
		}
		theResult.sort(WrapperNameComparator.getInstanceNullsafe());
		return theResult;
	}

	/**
	 * The resources assigned to the projects or to any element below them, each once, as new list.
	 */
	@Override
	public List<Resource> getResources() {
		ResourceResolver theResolver = ResourceResolver.getInstance();
		Set<Resource> theResult = new LinkedHashSet<>();
		for (AbstractProjectElement theProject : getProjects()) {
			theResult.addAll(theResolver.getAllResources(theProject));
		}
		return new ArrayList<>(theResult);
	}

}
