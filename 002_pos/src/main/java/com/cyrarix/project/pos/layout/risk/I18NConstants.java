/*
 * Declares the message keys used by this package's risk, issue and goal views, each bound to a
 * legacy key string, and passes the class to the base initialization once it loads.
 */
package com.cyrarix.project.pos.layout.risk;

import com.cyrarix.basic.util.ResKey;
import com.cyrarix.layout.I18NConstantsBase;

/**
 * {@link I18NConstants} for the package {@link com.cyrarix.project.pos.layout.risk}.
 */
public class I18NConstants extends I18NConstantsBase {

	public static ResKey NOT_FOUND = legacyKey("tl.import.data.value.notFound");

	public static ResKey NO_GOAL_SELECTED = legacyKey("pos.grid.goal.noGoalSelected");

	public static ResKey NO_ISSUE_SELECTED = legacyKey("pos.grid.issue.noIssueSelected");

	public static ResKey NO_RISK_SELECTED = legacyKey("pos.grid.risk.noRiskSelected");

	public static ResKey SUCCEED = legacyKey("tl.import.process.row.succeed");

	public static ResKey VALUES = legacyKey("tl.import.tab.missing.values");

	static {
		// Static initializers run in the order they appear in the source, so every key above is
		// already assigned when this call runs.
		initConstants(I18NConstants.class);
	}
}
