// Stand-in for the host framework: a component that can bring itself up to date on request.
package com.cyrarix.layout.component;

public interface Updatable {

	/**
	 * Brings this component up to date.
	 */
	void update();
}
