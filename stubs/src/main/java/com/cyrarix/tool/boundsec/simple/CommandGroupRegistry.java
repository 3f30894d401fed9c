// Stand-in for the host framework: the command groups by id (one instance per id, created on first lookup).
package com.cyrarix.tool.boundsec.simple;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import com.cyrarix.tool.boundsec.BoundCommandGroup;

public class CommandGroupRegistry {

	private static final Map<String, BoundCommandGroup> GROUPS = new ConcurrentHashMap<>();

	static {
		for (SimpleBoundCommandGroup group : new SimpleBoundCommandGroup[] { SimpleBoundCommandGroup.READ,
			SimpleBoundCommandGroup.WRITE, SimpleBoundCommandGroup.CREATE }) {
			GROUPS.put(group.getID(), group);
		}
	}

	/**
	 * The command group with the given id.
	 */
	public static BoundCommandGroup resolve(String id) {
		return GROUPS.computeIfAbsent(id, SimpleBoundCommandGroup::new);
	}
}
