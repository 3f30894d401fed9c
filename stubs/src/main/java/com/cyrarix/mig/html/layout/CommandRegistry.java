// Stand-in for the host framework: collects the command ids a component shows as buttons.
package com.cyrarix.mig.html.layout;

import java.util.ArrayList;
import java.util.List;

public class CommandRegistry {

	private final List<String> _buttons = new ArrayList<>();

	/**
	 * Registers the command with the given id as a button.
	 */
	public void registerButton(String commandId) {
		if (!_buttons.contains(commandId)) {
			_buttons.add(commandId);
		}
	}
}
