/*
 * Replaces the inherited MTAModelChecker test entirely without calling super.check. An object
 * passes when it is a StatusBasedMSRange or an EnhancedProjectProgram.
 */
package com.cyrarix.project.pos.reporting.control.checker;

import com.cyrarix.milestone.reporting.mta.MTAModelChecker;
import com.cyrarix.project.stem.program.EnhancedProjectProgram;
import com.cyrarix.project.stem.statusReport.StatusBasedMSRange;

/**
 * Checker that checks for {@link StatusBasedMSRange}s and {@link EnhancedProjectProgram}s.
 */
@Deprecated
public class POSMTAModelChecker extends MTAModelChecker {

	@Override
	public boolean check(Object anObject) {
	    return anObject instanceof StatusBasedMSRange || anObject instanceof EnhancedProjectProgram; 
	}

}
