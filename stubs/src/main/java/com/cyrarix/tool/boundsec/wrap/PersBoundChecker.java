// Stand-in for the host framework: a checker of access rights by the stored security settings of a component.
package com.cyrarix.tool.boundsec.wrap;

public class PersBoundChecker {
	// The checks are made through SecurityComponentCache.
}
