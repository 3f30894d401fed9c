// Stand-in for the host framework: a command that a component runs on its model when handleCommand is called.
package com.cyrarix.tool.boundsec;

import java.util.Map;

import com.cyrarix.layout.DisplayContext;
import com.cyrarix.mig.html.layout.LayoutComponent;

public interface CommandHandler {

	/**
	 * Runs the command for the given component and model with the given arguments.
	 */
	HandlerResult handleCommand(DisplayContext context, LayoutComponent component, Object model,
			Map<String, Object> someArguments);

	/**
	 * The names of the arguments this command takes.
	 */
	String[] getAttributeNames();
}
