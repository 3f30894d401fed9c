/*
 * Builds on the stem start/stop listener and, after the parent constructor runs, sets the system
 * property xr.image.background.workers to 0.
 */
package com.cyrarix.project.pos;

import com.cyrarix.basic.Logger;
import com.cyrarix.project.stem.ProjectStemStartStopListener;

public class ProjectPosStartStopListener extends ProjectStemStartStopListener {
	
	
	public ProjectPosStartStopListener() {
    	super();
		try {
			System.setProperty("xr.image.background.workers", "0");
		} catch (SecurityException se) {
			// A SecurityException is only logged, so the listener is still constructed when the
			// property cannot be set.
			Logger.error(
				"Failed to set system property to disable flying saucer image loader concurrency as thread leak workaround.",
				se, this);
		}
	}

}
