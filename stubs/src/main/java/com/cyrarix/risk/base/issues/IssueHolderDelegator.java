// Stand-in for the host framework: keeps the issues of a holder (in its attribute "issues").
package com.cyrarix.risk.base.issues;

import java.util.Date;

import com.cyrarix.risk.base.RiskItemHolder;
import com.cyrarix.risk.base.RiskItemHolderDelegator;

public class IssueHolderDelegator extends RiskItemHolderDelegator<Issue> {

	/** The model type of new issues. */
	public static final String TYPE = "riskItem.issue";

	/**
	 * Creates a delegator for the issues of the given holder.
	 */
	public IssueHolderDelegator(RiskItemHolder aHolder) {
		super(aHolder, "issues", Issue.class);
	}

	/**
	 * Creates a new issue of the given name and priority planned for the given date and adds it
	 * to the holder.
	 */
	public Issue createIssue(Date aDate, String aName, int aPriority) {
		Issue theIssue = createItem(TYPE, TLIssue.class, aName);
		theIssue.setValue(TLIssue.ATTRIBUTE_DATE_PLANNED, aDate);
		theIssue.setValue(TLIssue.ATTRIBUTE_PRIORITY, Integer.valueOf(aPriority));
		return theIssue;
	}

}
