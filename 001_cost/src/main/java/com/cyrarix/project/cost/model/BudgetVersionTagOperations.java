package com.cyrarix.project.cost.model;

import com.cyrarix.knowledge.wrap.Wrapper;

/**
 * Operations of {@link Wrapper Wrapper} for budget version tag objects.
 */
public interface BudgetVersionTagOperations {
	
	/**
	 * Returns the actual version tag object of that wrapper. 
	 */
	public Wrapper getWrapper(Wrapper wrapper);
	
}
