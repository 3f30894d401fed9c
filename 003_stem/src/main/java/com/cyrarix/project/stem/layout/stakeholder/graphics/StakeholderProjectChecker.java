/*
 * Passes only for Project instances; null and any other object fail the check.
 */
package com.cyrarix.project.stem.layout.stakeholder.graphics;

import com.cyrarix.project.stem.project.Project;
import com.cyrarix.reporting.report.control.checker.Checker;

/**
 * A checker for the Stakeholders of a project.
 */
public class StakeholderProjectChecker implements Checker {

	@Override
    public boolean check(Object anObject) {
		return anObject != null && anObject instanceof Project;
	}
}
