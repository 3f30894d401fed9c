// Stand-in for the host framework: a form member representing a button that runs a command.
package com.cyrarix.layout.form.model;

import com.cyrarix.layout.basic.Command;
import com.cyrarix.layout.basic.ThemeImage;

public class CommandField extends AbstractFormField {

	private final Command _executable;

	private ThemeImage _image;

	private ThemeImage _disabledImage;

	/**
	 * Creates a button running the given command.
	 */
	public CommandField(String name, Command executable, ThemeImage image, ThemeImage disabledImage) {
		super(name);
		_executable = executable;
		_image = image;
		_disabledImage = disabledImage;
	}

	/**
	 * The command run by this button.
	 */
	public Command getExecutable() {
		return _executable;
	}

	/**
	 * The image of this button.
	 */
	public ThemeImage getImage() {
		return _image;
	}

	/**
	 * Sets the image of this button.
	 */
	public void setImage(ThemeImage image) {
		_image = image;
	}
}
