// Stand-in for the host framework: an action that runs when executeCommand is called.
package com.cyrarix.layout.basic;

import com.cyrarix.layout.DisplayContext;
import com.cyrarix.tool.boundsec.HandlerResult;
import com.cyrarix.tool.execution.ExecutableState;

public interface Command {

	/**
	 * A command that does nothing.
	 */
	Command DO_NOTHING = context -> HandlerResult.DEFAULT_RESULT;

	HandlerResult executeCommand(DisplayContext context);

	default ExecutableState isExecutable() {
		return ExecutableState.EXECUTABLE;
	}
}
