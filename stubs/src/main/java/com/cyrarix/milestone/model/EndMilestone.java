// Stand-in for the host framework: the milestone that ends a range.
package com.cyrarix.milestone.model;

public interface EndMilestone extends Milestone {
	// Marker for the end of a range.
}
