package com.cyrarix.project.pos.reporting.control.checker;

import com.cyrarix.project.stem.project.Project;
import com.cyrarix.reporting.report.control.checker.Checker;
import com.cyrarix.risk.base.version.RiskItemVersionHolder;

/**
 * {@link Checker} that checks for {@link RiskItemVersionHolder}s having project as responsible manager.
 * 
 */
public class ProjectVersionHolderChecker implements Checker {

	@Override
	public boolean check(Object anObject) {
		// Any other type, including null, is rejected without touching a responsible manager.
		if(anObject instanceof RiskItemVersionHolder) {
			// A null responsible manager gives false.
			return ((RiskItemVersionHolder) anObject).getResponsibleManager() instanceof Project;
		} else {
			return false;
		}
	}
}
