// Stand-in for the host framework: thrown when a change of a milestone range is vetoed.
package com.cyrarix.milestone.util;

public class MilestoneVetoException extends RuntimeException {

	public MilestoneVetoException(String message) {
		super(message);
	}

	public MilestoneVetoException(String message, Throwable cause) {
		super(message, cause);
	}
}
