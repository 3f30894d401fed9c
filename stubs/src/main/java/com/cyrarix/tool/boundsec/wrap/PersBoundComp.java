// Stand-in for the host framework: the stored security settings of a component: the roles granting each command group.
package com.cyrarix.tool.boundsec.wrap;

import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import com.cyrarix.mig.html.layout.ComponentName;
import com.cyrarix.tool.boundsec.BoundCommandGroup;

public class PersBoundComp {

	private final ComponentName _name;

	private final Map<String, Set<BoundedRole>> _roles = new HashMap<>();

	/**
	 * Creates the (empty) settings of the component with the given name.
	 */
	public PersBoundComp(ComponentName name) {
		_name = name;
	}

	/**
	 * The name of the component.
	 */
	public ComponentName getName() {
		return _name;
	}

	/**
	 * The roles that grant the given command group (a live set).
	 */
	public synchronized Collection<BoundedRole> rolesForCommandGroup(BoundCommandGroup group) {
		return _roles.computeIfAbsent(group.getID(), id -> new LinkedHashSet<>());
	}
}
