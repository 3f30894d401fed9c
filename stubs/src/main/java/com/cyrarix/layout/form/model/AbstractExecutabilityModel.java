// Stand-in for the host framework: base of commands whose executability is computed by a subclass.
package com.cyrarix.layout.form.model;

import com.cyrarix.tool.execution.ExecutableState;

public abstract class AbstractExecutabilityModel {

	/**
	 * Whether the command can be run now, see {@link #calculateExecutability()}.
	 */
	public ExecutableState isExecutable() {
		return calculateExecutability();
	}

	/**
	 * Computes whether the command can be run now; executable by default.
	 */
	protected ExecutableState calculateExecutability() {
		return ExecutableState.EXECUTABLE;
	}
}
