// Stand-in for the host framework: collects the command ids a component offers (and those it shows as buttons).
package com.cyrarix.mig.html.layout;

import java.util.ArrayList;
import java.util.List;

public class CommandRegistry {

	private final List<String> _commands = new ArrayList<>();

	private final List<String> _buttons = new ArrayList<>();

	/**
	 * Registers a command that is shown as button.
	 */
	public void registerButton(String commandId) {
		registerCommand(commandId);
		if (!_buttons.contains(commandId)) {
			_buttons.add(commandId);
		}
	}

	/**
	 * Registers a command of the component.
	 */
	public void registerCommand(String commandId) {
		if (!_commands.contains(commandId)) {
			_commands.add(commandId);
		}
	}

	/**
	 * Removes a command (and its button).
	 */
	public void unregisterHandler(String commandId) {
		_commands.remove(commandId);
		_buttons.remove(commandId);
	}

	/**
	 * Whether the command with the given id is registered.
	 */
	public boolean contains(String commandId) {
		return _commands.contains(commandId);
	}

	/**
	 * The ids of the commands shown as buttons.
	 */
	public List<String> getButtons() {
		return _buttons;
	}
}
