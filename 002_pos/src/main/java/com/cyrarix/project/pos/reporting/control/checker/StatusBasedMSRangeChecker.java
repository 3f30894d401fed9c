/*
 * Checker that passes StatusBasedMSRange instances and their subclasses. Null and all other types
 * fail, since instanceof yields false for them.
 */
package com.cyrarix.project.pos.reporting.control.checker;

import com.cyrarix.project.stem.statusReport.StatusBasedMSRange;
import com.cyrarix.reporting.report.control.checker.Checker;

/**
 * {@link Checker} that checks for {@link StatusBasedMSRange}s.
 */
public class StatusBasedMSRangeChecker implements Checker {

	@Override
	public boolean check(Object anObject) {
		return anObject instanceof StatusBasedMSRange;
	}
}
