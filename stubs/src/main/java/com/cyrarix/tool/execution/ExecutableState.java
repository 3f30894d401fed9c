// Stand-in for the host framework: the result of an executability check (executable, hidden, or disabled with a reason).
package com.cyrarix.tool.execution;

import com.cyrarix.basic.util.ResKey;

public final class ExecutableState {

	/** The command can be executed. */
	public static final ExecutableState EXECUTABLE = new ExecutableState(true, false, null);

	/** The command cannot be executed and is not shown. */
	public static final ExecutableState NOT_EXEC_HIDDEN = new ExecutableState(false, true, null);

	/** The command cannot be executed and is shown disabled. */
	public static final ExecutableState NOT_EXEC_DISABLED = new ExecutableState(false, false, null);

	private final boolean _executable;

	private final boolean _hidden;

	private final ResKey _reasonKey;

	private ExecutableState(boolean executable, boolean hidden, ResKey reasonKey) {
		_executable = executable;
		_hidden = hidden;
		_reasonKey = reasonKey;
	}

	/**
	 * A state for a command that is shown disabled for the given reason.
	 */
	public static ExecutableState createDisabledState(ResKey reasonKey) {
		return new ExecutableState(false, false, reasonKey);
	}

	/**
	 * Whether the command can be executed.
	 */
	public boolean isExecutable() {
		return _executable;
	}

	/**
	 * The key of the reason why the command is disabled, or null.
	 */
	/**
	 * Whether the command is not executable and must not be shown.
	 */
	public boolean isHidden() {
		return !_executable && _hidden;
	}

	/**
	 * Whether the command is shown but can't be executed.
	 */
	public boolean isDisabled() {
		return !_executable && !_hidden;
	}

	public ResKey getI18NReasonKey() {
		return _reasonKey;
	}

	@Override
	public String toString() {
		return _executable ? "executable" : (_hidden ? "hidden" : "disabled(" + _reasonKey + ")");
	}
}
