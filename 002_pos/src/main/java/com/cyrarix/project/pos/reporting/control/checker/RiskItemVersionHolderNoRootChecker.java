package com.cyrarix.project.pos.reporting.control.checker;

import com.cyrarix.project.stem.project.ProjectRoot;
import com.cyrarix.reporting.report.control.checker.Checker;
import com.cyrarix.risk.base.version.RiskItemVersionHolder;

/**
 * {@link Checker} that checks for {@link RiskItemVersionHolder}s that are no {@link ProjectRoot}.
 * 
 */
public class RiskItemVersionHolderNoRootChecker implements Checker {

	/**
	 * singleton instance 
	 */
	public static final RiskItemVersionHolderNoRootChecker INSTANCE = new RiskItemVersionHolderNoRootChecker();

	@Override
	public boolean check(Object anObject) {
		// A ProjectRoot is rejected even though it is a RiskItemVersionHolder.
		return (anObject instanceof RiskItemVersionHolder) && (!(anObject instanceof ProjectRoot));
	}
}
