// Stand-in for the host framework: the stored security settings of components by component name (created on first lookup).
package com.cyrarix.tool.boundsec.wrap;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import com.cyrarix.mig.html.layout.ComponentName;

public class SecurityComponentCache {

	private static final Map<ComponentName, PersBoundComp> COMPONENTS = new ConcurrentHashMap<>();

	/**
	 * The security settings of the component with the given name.
	 */
	public static PersBoundComp getSecurityComponent(ComponentName name) {
		return name == null ? null : COMPONENTS.computeIfAbsent(name, PersBoundComp::new);
	}
}
