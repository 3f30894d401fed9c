// Stand-in for the host framework: base of the milestone utility classes.
package com.cyrarix.milestone.util;

public class MilestoneUtil {

	protected MilestoneUtil() {
		// Utility class, subclasses add static helpers.
	}
}
