// Stand-in for the host framework: an action that runs when executeCommand is called.
package com.cyrarix.layout.basic;

import com.cyrarix.layout.DisplayContext;
import com.cyrarix.tool.boundsec.HandlerResult;
import com.cyrarix.tool.execution.ExecutableState;

public interface Command {

	/**
	 * Runs the action.
	 */
	HandlerResult executeCommand(DisplayContext context);

	/**
	 * Whether the action can currently be run; by default it can.
	 */
	default ExecutableState isExecutable() {
		return ExecutableState.EXECUTABLE;
	}
}
