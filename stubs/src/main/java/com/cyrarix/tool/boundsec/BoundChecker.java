// Stand-in for the host framework: something that checks access rights (typically a component).
package com.cyrarix.tool.boundsec;

public interface BoundChecker {
}
