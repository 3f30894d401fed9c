// Stand-in for the host framework: a command to run in an assistant step together with that step's component.
package com.cyrarix.tool.boundsec.assistent;

import com.cyrarix.mig.html.layout.LayoutComponent;
import com.cyrarix.tool.boundsec.CommandHandler;

public class CommandHolder {

	private final CommandHandler _command;

	private final LayoutComponent _component;

	/**
	 * Creates a holder of the given command run on the given component.
	 */
	public CommandHolder(CommandHandler command, LayoutComponent component) {
		_command = command;
		_component = component;
	}

	@Override
	public String toString() {
		return "CommandHolder(" + _command + " on " + (_component == null ? null : _component.getName()) + ")";
	}
}
