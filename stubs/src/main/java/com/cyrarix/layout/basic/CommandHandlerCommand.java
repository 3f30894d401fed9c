// Stand-in for the host framework: a command that runs a command handler on a component with fixed arguments.
package com.cyrarix.layout.basic;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import com.cyrarix.layout.DisplayContext;
import com.cyrarix.mig.html.layout.LayoutComponent;
import com.cyrarix.tool.boundsec.CommandHandler;
import com.cyrarix.tool.boundsec.CommandHandlerUtil;
import com.cyrarix.tool.boundsec.HandlerResult;

public class CommandHandlerCommand implements Command {

	private final CommandHandler _handler;

	private final LayoutComponent _component;

	private final Map<String, Object> _arguments;

	/**
	 * Creates a command running the given handler on the given component without arguments.
	 */
	public CommandHandlerCommand(CommandHandler handler, LayoutComponent component) {
		this(handler, component, Collections.<String, Object> emptyMap());
	}

	/**
	 * Creates a command running the given handler on the given component with the given arguments.
	 */
	public CommandHandlerCommand(CommandHandler handler, LayoutComponent component, Map<String, Object> arguments) {
		_handler = handler;
		_component = component;
		_arguments = new HashMap<>(arguments);
	}

	/**
	 * The handler this command runs.
	 */
	public CommandHandler getCommandHandler() {
		return _handler;
	}

	/**
	 * The component the handler runs on.
	 */
	public LayoutComponent getComponent() {
		return _component;
	}

	@Override
	public HandlerResult executeCommand(DisplayContext context) {
		return CommandHandlerUtil.handleCommand(_handler, context, _component, _arguments);
	}
}
