// Stand-in for the host framework: gives the number handler of a name; a handler is created on first lookup.
package com.cyrarix.element.structured.util;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class NumberHandlerFactory {

	private static final NumberHandlerFactory INSTANCE = new NumberHandlerFactory();

	private final Map<String, NumberHandler> _handlers = new ConcurrentHashMap<>();

	public static NumberHandlerFactory getInstance() {
		return INSTANCE;
	}

	/** The number handler of the given name. */
	public NumberHandler getNumberHandler(String aName) {
		return _handlers.computeIfAbsent(aName, NumberHandler::new);
	}
}
