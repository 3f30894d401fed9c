package com.cyrarix.project.pos.layout.filter.util;

import com.cyrarix.basic.col.Filter;
import com.cyrarix.committee.model.committee.Committee;
import com.cyrarix.committee.model.committee.CommitteeManager;
import com.cyrarix.committee.util.CommitteeUtil;
import com.cyrarix.contact.orgunit.OrgUnitAll;
import com.cyrarix.element.structured.StructuredElement;

import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Collects the active {@link Committee}s that belong to business objects.
 * 
 * <p>
 * The committees of a structured element are those linked to the element or to an element below
 * it. The committees of an org unit are those linked to the unit or to a unit above it. Each
 * committee is collected once.
 * </p>
 */
public class CommitteeCollector {

	/** Singleton instance. */
	private static final CommitteeCollector INSTANCE = new CommitteeCollector();

	/** Accepts the active committees. */
	private static final Filter<Committee> ACTIVE = committee -> committee.isActive();

	/**
	 * Creates a {@link CommitteeCollector}.
	 * 
	 * @see #getInstance()
	 */
	protected CommitteeCollector() {
		// Singleton.
	}

	/**
	 * The {@link CommitteeCollector} instance.
	 */
	public static CommitteeCollector getInstance() {
		return INSTANCE;
	}

	/**
	 * The active committees linked to the given element or to an element below it.
	 */
	public Collection<Committee> getActiveCommittees(StructuredElement anElement) {
		Set<Committee> theResult = new LinkedHashSet<>();
		if (anElement != null) {
			collectActiveCommittees(anElement, theResult);
		}
		return theResult;
	}

	private void collectActiveCommittees(StructuredElement anElement, Set<Committee> someCommittees) {
		for (Committee theCommittee : CommitteeManager.getInstance().getLinkedObjects(anElement)) {
			if (ACTIVE.accept(theCommittee)) {
				someCommittees.add(theCommittee);
			}
		}
		for (StructuredElement theChild : anElement.getChildren()) {
			collectActiveCommittees(theChild, someCommittees);
		}
	}

	/**
	 * The active committees linked to the given org unit or to a unit above it.
	 */
	public Collection<Committee> getActiveCommittees(OrgUnitAll anOrgUnit) {
		return new LinkedHashSet<>(CommitteeUtil.collectCommitteesUpwards(anOrgUnit, ACTIVE));
	}

}
