/*
 * Hooks the stem module into startup in a fixed order: visual reporting is set up first, then the
 * inherited element plugin setup runs, and resource storage and demo virtual skills come last.
 */
package com.cyrarix.project.stem;

import com.cyrarix.element.ElementStartStop;
import com.cyrarix.reporting.ReportingStartStop;
import com.cyrarix.resources.ResourcesStartStopListener;

import javax.servlet.ServletContext;

public class ProjectStemStartStopListener extends ElementStartStop {

	/** @see com.cyrarix.element.ElementStartStop#initSubClassHook(javax.servlet.ServletContext) */
	@Override
    protected void initSubClassHook(ServletContext aContext) throws Exception {

		// setup visual reporting
		ReportingStartStop.setupReporting();

		// continue element plugins
		super.initSubClassHook(aContext);

		setupResources();
	}

	protected void setupResources() {
		// Storage is initialized before the demo skills are set up.
		ResourcesStartStopListener.initResourceStorage();
		ResourcesStartStopListener.setupDemoVirtualSkills();
	}
}
