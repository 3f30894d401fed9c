// Stand-in for the host framework: the context in which a recorded script action is replayed.
package com.cyrarix.layout.scripting.runtime;

public interface ActionContext {

	/**
	 * The named objects of the current script run.
	 */
	GlobalVariableStore getGlobalVariableStore();
}
