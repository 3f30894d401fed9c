// Stand-in for the host framework: accepts the models a milestone trend analysis can be made for (milestone holders).
package com.cyrarix.milestone.reporting.mta;

import com.cyrarix.milestone.model.MilestoneHolder;
import com.cyrarix.reporting.report.control.checker.Checker;

public class MTAModelChecker implements Checker {

	@Override
	public boolean check(Object anObject) {
		return anObject instanceof MilestoneHolder;
	}
}
