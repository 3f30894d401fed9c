// Stand-in for the host framework: the outcome of a command (error messages, exception, dialog closing).
package com.cyrarix.tool.boundsec;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import com.cyrarix.basic.util.ResKey;

public class HandlerResult {

	/**
	 * The result of a command that succeeded without further information.
	 */
	public static final HandlerResult DEFAULT_RESULT = new HandlerResult();

	private final boolean _shouldUpdate;

	private final List<ResKey> _errors = new ArrayList<>();

	private Throwable _exception;

	private boolean _closeDialog;

	private boolean _suspended;

	/**
	 * Creates a successful result.
	 */
	public HandlerResult() {
		this(false);
	}

	/**
	 * Creates a successful result; the flag tells whether the display must be updated.
	 */
	public HandlerResult(boolean shouldUpdate) {
		_shouldUpdate = shouldUpdate;
	}

	/**
	 * A result with the error message of the given key.
	 */
	public static HandlerResult error(ResKey errorKey, Throwable exception) {
		HandlerResult result = new HandlerResult();
		result.addErrorMessage(errorKey);
		result.setException(exception);
		return result;
	}

	/**
	 * A result with the error message of the given key of the given class.
	 */
	public static HandlerResult error(String errorKey, Class<?> scope) {
		return error(errorKey, scope, null);
	}

	/**
	 * A result with the error message of the given key of the given class and the given exception.
	 */
	public static HandlerResult error(String errorKey, Class<?> scope, Throwable exception) {
		return error(ResKey.legacy(errorKey), exception);
	}

	/**
	 * A result of a command that is not finished yet and continues later.
	 */
	public static HandlerResult suspended() {
		HandlerResult result = new HandlerResult();
		result._suspended = true;
		return result;
	}

	/**
	 * Whether the command succeeded: no error message and no exception.
	 */
	public boolean isSuccess() {
		return _errors.isEmpty() && _exception == null;
	}

	/**
	 * Adds the error message of the given key.
	 */
	public void addErrorMessage(ResKey errorKey) {
		_errors.add(errorKey);
	}

	/**
	 * Adds the given error text.
	 */
	public void addErrorText(String text) {
		_errors.add(ResKey.text(text));
	}

	/**
	 * The error messages added so far.
	 */
	public List<ResKey> getEncodedErrors() {
		return Collections.unmodifiableList(_errors);
	}

	/**
	 * Sets the exception the command failed with.
	 */
	public void setException(Throwable exception) {
		_exception = exception;
	}

	/**
	 * The exception the command failed with, or null.
	 */
	public Throwable getException() {
		return _exception;
	}

	/**
	 * Sets whether the dialog of the command is closed.
	 */
	public void setCloseDialog(boolean closeDialog) {
		_closeDialog = closeDialog;
	}

	@Override
	public String toString() {
		return "HandlerResult(success=" + isSuccess() + ", update=" + _shouldUpdate + ", closeDialog=" + _closeDialog + ", suspended=" + _suspended
			+ ", errors=" + _errors + ")";
	}
}
