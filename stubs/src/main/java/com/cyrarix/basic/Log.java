// Stand-in for the host framework: receives the problems reported while the application sets itself up.
package com.cyrarix.basic;

public interface Log {
	// The stand-in reports no problems through it.
}
