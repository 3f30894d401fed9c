package com.cyrarix.project.pos.reporting.control.checker;

import com.cyrarix.project.stem.project.Project;
import com.cyrarix.reporting.report.control.checker.Checker;

/**
 * {@link Checker} that checks for {@link Project}.
 * 
 */
public class ProjectChecker implements Checker {

	/**
	 * singleton instance 
	 */
	public static final ProjectChecker INSTANCE = new ProjectChecker();

	@Override
	public boolean check(Object anObject) {
		// Subclasses rely on this check before casting to Project.
		return anObject instanceof Project;
	}
}
