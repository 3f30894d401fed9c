// Stand-in for the host framework: a context (e.g. a status report or a project element) goal values are taken in.
package com.cyrarix.risk.base.statusreport;

import com.cyrarix.basic.NamedConstant;

public interface AssignedGoalContext {

	/**
	 * The hint naming the kind of context, which selects how the values of goals are given.
	 */
	NamedConstant getAssignedGoalValueHint();

}
