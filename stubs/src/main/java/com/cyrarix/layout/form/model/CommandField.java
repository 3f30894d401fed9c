// Stand-in for the host framework: a form member representing a button that runs a command.
package com.cyrarix.layout.form.model;

import com.cyrarix.basic.util.ResKey;
import com.cyrarix.layout.DisplayContext;
import com.cyrarix.layout.basic.Command;
import com.cyrarix.layout.basic.CommandModel;
import com.cyrarix.layout.basic.ThemeImage;
import com.cyrarix.tool.boundsec.HandlerResult;
import com.cyrarix.tool.execution.ExecutableState;

public class CommandField extends AbstractFormField implements Command, CommandModel {

	private Command _executable;

	private ThemeImage _image;

	private ThemeImage _notExecutableImage;

	private boolean _executableFlag = true;

	private ResKey _notExecutableReason;

	/**
	 * Creates a button whose command is {@link #executeCommand(DisplayContext)} of a subclass (or a
	 * command set later).
	 */
	public CommandField(String name) {
		this(name, null, null, null);
	}

	/**
	 * Creates a button running the given command.
	 */
	public CommandField(String name, Command executable, ThemeImage image, ThemeImage disabledImage) {
		super(name);
		_executable = executable;
		_image = image;
		_notExecutableImage = disabledImage;
	}

	/**
	 * Runs the command of this button; does nothing if there is none.
	 */
	@Override
	public HandlerResult executeCommand(DisplayContext context) {
		if (_executable == null || _executable == this) {
			return HandlerResult.DEFAULT_RESULT;
		}
		return _executable.executeCommand(context);
	}

	/**
	 * Whether the button can be pressed: not disabled, and not made not executable.
	 */
	@Override
	public ExecutableState isExecutable() {
		if (!_executableFlag) {
			return ExecutableState.createDisabledState(_notExecutableReason);
		}
		if (isDisabled()) {
			return ExecutableState.NOT_EXEC_DISABLED;
		}
		return ExecutableState.EXECUTABLE;
	}

	/**
	 * The command run by this button.
	 */
	public Command getExecutable() {
		return _executable;
	}

	/**
	 * Sets the command run by this button.
	 */
	public void setExecutable(Command executable) {
		_executable = executable;
	}

	/**
	 * The image of this button.
	 */
	public ThemeImage getImage() {
		return _image;
	}

	@Override
	public void setImage(ThemeImage image) {
		_image = image;
	}

	@Override
	public void setNotExecutableImage(ThemeImage image) {
		_notExecutableImage = image;
	}

	@Override
	public void setExecutable() {
		_executableFlag = true;
		_notExecutableReason = null;
	}

	@Override
	public void setNotExecutable(ResKey reason) {
		_executableFlag = false;
		_notExecutableReason = reason;
	}

	/**
	 * Sets the reason shown while the command is not executable (e.g. when the button is disabled).
	 */
	public void setNotExecutableReasonKey(ResKey reason) {
		_notExecutableReason = reason;
	}
}
