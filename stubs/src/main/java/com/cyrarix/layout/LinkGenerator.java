// Stand-in for the host framework: makes links that run commands; a link names the command registered under it.
package com.cyrarix.layout;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import com.cyrarix.layout.basic.Command;

public class LinkGenerator {

	private static final String PREFIX = "javascript:runCommand('";

	private static final Map<String, Command> COMMANDS = new ConcurrentHashMap<>();

	private static final AtomicLong NEXT_ID = new AtomicLong();

	/**
	 * A link that runs the given command; the command is registered under the link's id.
	 */
	public static String createLink(DisplayContext context, Command command) {
		String id = "c" + NEXT_ID.incrementAndGet();
		COMMANDS.put(id, command);
		return PREFIX + id + "')";
	}

	/**
	 * The command of a link made by {@link #createLink(DisplayContext, Command)}, or null.
	 */
	public static Command getCommand(String link) {
		if (link == null || !link.startsWith(PREFIX)) {
			return null;
		}
		return COMMANDS.get(link.substring(PREFIX.length(), link.length() - 2));
	}
}
