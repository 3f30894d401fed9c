// Stand-in for the host framework: the milestone that starts a range.
package com.cyrarix.milestone.model;

public interface StartMilestone extends Milestone {
	// Marker for the start of a range.
}
