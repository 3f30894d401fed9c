// Stand-in for the host framework: loads the goal holders of some knowledge types in one go for a revision.
package com.cyrarix.risk.base.risks.loader;

import java.util.Set;

import com.cyrarix.knowledge.service.Revision;

public abstract class BulkAssignedGoalHolderLoader<T> {

	private final Revision _revision;

	/**
	 * Creates a loader for the objects in the given revision.
	 */
	public BulkAssignedGoalHolderLoader(Revision aRevision) {
		_revision = aRevision;
	}

	@Override
	public String toString() {
		return getClass().getSimpleName() + "(revision: " + _revision + ")";
	}

	/**
	 * The type the loaded objects are handed out as.
	 */
	protected abstract Class<T> getInterfaceType();

	/**
	 * The knowledge types whose objects are loaded.
	 */
	protected abstract Set<String> getKnowledgeTypes();

}
