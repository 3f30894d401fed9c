// Stand-in for the host framework: creates the command of a button from the button's model.
package com.cyrarix.layout.basic;

public interface CommandBuilder {

	/**
	 * The command to run for the given button.
	 */
	Command build(CommandModel model);
}
