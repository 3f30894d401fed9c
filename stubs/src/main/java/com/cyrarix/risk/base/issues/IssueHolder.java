// Stand-in for the host framework: an object that holds issues.
package com.cyrarix.risk.base.issues;

import java.util.Collection;

import com.cyrarix.risk.base.RiskItemHolder;

public interface IssueHolder extends RiskItemHolder {

	/**
	 * The issues of this holder.
	 */
	Collection<Issue> getIssues();

	/**
	 * Adds the given issue to this holder.
	 * 
	 * @return Whether the issue was not held before.
	 */
	boolean addIssue(Issue anIssue);

}
