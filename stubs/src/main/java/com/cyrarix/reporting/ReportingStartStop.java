// Stand-in for the host framework: sets up the reporting module at start.
package com.cyrarix.reporting;

import com.cyrarix.basic.Logger;

public class ReportingStartStop {

	public static void setupReporting() {
		Logger.info("Reporting set up.", ReportingStartStop.class);
	}
}
