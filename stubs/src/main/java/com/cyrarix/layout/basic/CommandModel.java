// Stand-in for the host framework: the model of a button (label, image, executability) that runs a command.
package com.cyrarix.layout.basic;

import com.cyrarix.basic.util.ResKey;

public interface CommandModel {

	/**
	 * Sets the label of the button.
	 */
	void setLabel(String label);

	/**
	 * Sets the image of the button.
	 */
	void setImage(ThemeImage image);

	/**
	 * Sets the image shown while the command is not executable.
	 */
	void setNotExecutableImage(ThemeImage image);

	/**
	 * Makes the command executable.
	 */
	void setExecutable();

	/**
	 * Makes the command not executable for the given reason (may be null).
	 */
	void setNotExecutable(ResKey reason);
}
