// Stand-in for the host framework: the outcome of a command (error messages, exception, dialog closing).
package com.cyrarix.tool.boundsec;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.cyrarix.basic.util.ResKey;
import com.cyrarix.layout.basic.Command;
import com.cyrarix.mig.html.layout.LayoutComponent;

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

	private CommandHandler _continuationHandler;

	private LayoutComponent _continuationComponent;

	private Map<String, Object> _continuationArguments = Collections.emptyMap();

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
	 * Adds the error message of the given key filled with the given arguments.
	 */
	public void addErrorMessage(ResKey errorKey, Object... arguments) {
		_errors.add(arguments.length == 0 ? errorKey : ResKey.message(errorKey, arguments));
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

	/**
	 * Whether the command is not finished yet and continues when a continuation is run.
	 */
	public boolean isSuspended() {
		return _suspended;
	}

	/**
	 * Adds the errors (and the exception, if this result has none) of the given result to this
	 * result.
	 */
	public void appendResult(HandlerResult other) {
		if (other == null || other == this) {
			return;
		}
		_errors.addAll(other._errors);
		if (_exception == null) {
			_exception = other._exception;
		}
		_closeDialog |= other._closeDialog;
	}

	/**
	 * Remembers the command that returned this (suspended) result, so that a continuation can run
	 * it again.
	 */
	public void initContinuation(CommandHandler handler, LayoutComponent component, Map<String, ?> arguments) {
		_continuationHandler = handler;
		_continuationComponent = component;
		_continuationArguments = new HashMap<>(arguments);
	}

	/**
	 * A command that runs the suspended command again with its arguments plus the given ones.
	 */
	public Command resumeContinuation(Map<String, ?> additionalArguments) {
		return context -> {
			if (_continuationHandler == null) {
				HandlerResult result = new HandlerResult();
				result.addErrorText("No command to continue.");
				return result;
			}
			Map<String, Object> arguments = new HashMap<>(_continuationArguments);
			arguments.putAll(additionalArguments);
			return CommandHandlerUtil.handleCommand(_continuationHandler, context, _continuationComponent, arguments);
		};
	}

	@Override
	public String toString() {
		return "HandlerResult(success=" + isSuccess() + ", update=" + _shouldUpdate + ", closeDialog=" + _closeDialog + ", suspended=" + _suspended
			+ ", errors=" + _errors + ")";
	}
}
