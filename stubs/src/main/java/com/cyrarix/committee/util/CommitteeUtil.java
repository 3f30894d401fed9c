// Stand-in for the host framework: helpers to find committees along the organisation structure.
package com.cyrarix.committee.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import com.cyrarix.basic.col.Filter;
import com.cyrarix.committee.model.committee.Committee;
import com.cyrarix.committee.model.committee.CommitteeManager;
import com.cyrarix.contact.orgunit.OrgUnitAll;
import com.cyrarix.element.structured.StructuredElement;

public class CommitteeUtil {

	/**
	 * The committees linked to the given org unit and to the units above it, accepted by the given
	 * filter (all for <code>null</code>).
	 */
	public static Collection<Committee> collectCommitteesUpwards(OrgUnitAll anOrgUnit, Filter<? super Committee> aFilter) {
		List<Committee> result = new ArrayList<>();
		for (StructuredElement unit = anOrgUnit; unit instanceof OrgUnitAll; unit = unit.getParent()) {
			for (Committee committee : CommitteeManager.getInstance().getLinkedObjects(unit)) {
				if ((aFilter == null || aFilter.accept(committee)) && !result.contains(committee)) {
					result.add(committee);
				}
			}
		}
		return result;
	}
}
