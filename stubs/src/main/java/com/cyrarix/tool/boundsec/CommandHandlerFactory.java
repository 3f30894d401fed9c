// Stand-in for the host framework: finds the created command handlers by their id.
package com.cyrarix.tool.boundsec;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class CommandHandlerFactory {

	private static final CommandHandlerFactory INSTANCE = new CommandHandlerFactory();

	private final Map<String, CommandHandler> _handlers = new ConcurrentHashMap<>();

	private CommandHandlerFactory() {
		// Singleton.
	}

	/**
	 * The factory.
	 */
	public static CommandHandlerFactory getInstance() {
		return INSTANCE;
	}

	/**
	 * The handler with the given id, or null if no such handler was created.
	 */
	public CommandHandler getHandler(String id) {
		return id == null ? null : _handlers.get(id);
	}

	void register(AbstractCommandHandler handler) {
		String id = handler.getID();
		if (id != null) {
			_handlers.put(id, handler);
		}
	}
}
