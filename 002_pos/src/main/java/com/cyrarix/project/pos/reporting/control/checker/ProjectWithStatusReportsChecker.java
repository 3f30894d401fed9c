/*
 * Accepts Projects that have at least one status report. The cast runs only after ProjectChecker's
 * instanceof test passes.
 */
package com.cyrarix.project.pos.reporting.control.checker;

import com.cyrarix.project.stem.project.Project;

public class ProjectWithStatusReportsChecker extends ProjectChecker {

	@Override
	public boolean check(Object anObject) {
		return super.check(anObject) && (((Project) anObject).getStatusReports().size() > 0);
	}
}
