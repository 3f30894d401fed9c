// Stand-in for the host framework: sets up the resource storage and the demo virtual skills at start.
package com.cyrarix.resources;

import com.cyrarix.basic.Logger;

public class ResourcesStartStopListener {

	public static void initResourceStorage() {
		Logger.info("Resource storage set up.", ResourcesStartStopListener.class);
	}

	public static void setupDemoVirtualSkills() {
		Logger.info("Demo virtual skills set up.", ResourcesStartStopListener.class);
	}
}
