// Stand-in for the host framework: a button whose command is given as a separate object.
package com.cyrarix.layout.form.model;

import com.cyrarix.layout.basic.Command;

public class ExecutableCommandField extends CommandField {

	/**
	 * Creates a button running the given command.
	 */
	public ExecutableCommandField(String name, Command executable) {
		super(name, executable, null, null);
	}
}
