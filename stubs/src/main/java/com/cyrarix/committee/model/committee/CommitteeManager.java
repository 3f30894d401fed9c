// Stand-in for the host framework: finds the committees linked to business objects.
package com.cyrarix.committee.model.committee;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import com.cyrarix.element.structured.StructuredElement;

public class CommitteeManager {

	private static final CommitteeManager INSTANCE = new CommitteeManager();

	public static CommitteeManager getInstance() {
		return INSTANCE;
	}

	/** The committees linked to the given object (see {@link Committee#LINKED_OBJECTS}). */
	public List<Committee> getLinkedObjects(Object anObject) {
		List<Committee> result = new ArrayList<>();
		if (anObject == null) {
			return result;
		}
		for (Committee committee : CommitteeFactory.getInstance().getAllCommittees()) {
			Object linked = committee.getValue(Committee.LINKED_OBJECTS);
			if (anObject.equals(linked) || (linked instanceof Collection<?> && ((Collection<?>) linked).contains(anObject))) {
				result.add(committee);
			}
		}
		return result;
	}

	/**
	 * The active committees linked to the given object or to the elements below it, down to the
	 * given depth (0: the object alone).
	 */
	public Collection<Committee> getActiveCommittees(Object anObject, int aDepth) {
		Set<Committee> result = new LinkedHashSet<>();
		collectActive(anObject, aDepth, result);
		return result;
	}

	private void collectActive(Object anObject, int aDepth, Set<Committee> someCommittees) {
		for (Committee committee : getLinkedObjects(anObject)) {
			if (committee.isActive()) {
				someCommittees.add(committee);
			}
		}
		if (aDepth > 0 && anObject instanceof StructuredElement) {
			for (StructuredElement child : ((StructuredElement) anObject).getChildren()) {
				collectActive(child, aDepth - 1, someCommittees);
			}
		}
	}
}
