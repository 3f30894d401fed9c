// Stand-in for the host framework: a listener registered at a milestone range that may object to changes.
package com.cyrarix.milestone.util;

public interface MilestoneVetoListener {
	// The project only registers and removes such listeners.
}
