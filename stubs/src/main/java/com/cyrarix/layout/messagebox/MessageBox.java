// Stand-in for the host framework: opens message boxes (a message with buttons) in the window of an interaction.
package com.cyrarix.layout.messagebox;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;

import com.cyrarix.basic.util.ResKey;
import com.cyrarix.basic.xml.TagWriter;
import com.cyrarix.layout.DisplayContext;
import com.cyrarix.layout.DisplayValue;
import com.cyrarix.layout.WindowScope;
import com.cyrarix.layout.basic.Command;
import com.cyrarix.layout.basic.CommandModel;
import com.cyrarix.layout.basic.ConstantDisplayValue;
import com.cyrarix.layout.basic.ThemeImage;
import com.cyrarix.layout.structure.DefaultLayoutData;
import com.cyrarix.tool.boundsec.HandlerResult;
import com.cyrarix.util.Resources;

public class MessageBox {

	/**
	 * The kinds of buttons of a message box.
	 */
	public enum ButtonType {
		/** Confirms. */
		OK,
		/** Cancels. */
		CANCEL,
		/** Answers yes. */
		YES,
		/** Answers no. */
		NO;

		/**
		 * The key of the label of the button.
		 */
		public ResKey getButtonLabelKey() {
			return ResKey.legacy(MessageBox.class.getName() + ".button." + name().toLowerCase());
		}
	}

	/**
	 * The kinds of messages.
	 */
	public enum MessageType {
		/** A question to confirm. */
		CONFIRM,
		/** An information. */
		INFO,
		/** A warning. */
		WARNING,
		/** An error. */
		ERROR;

		/**
		 * The image shown beside a message of this kind.
		 */
		public ThemeImage getTypeImage() {
			return ThemeImage.icon("theme:" + MessageBox.class.getName() + "." + name());
		}
	}

	/**
	 * A message box opened in a window: its title, message and buttons.
	 */
	public static class Dialog {

		private final WindowScope _window;

		private final DisplayValue _title;

		private final MessageArea _message;

		private final List<CommandModel> _buttons;

		Dialog(WindowScope window, DisplayValue title, MessageArea message, List<CommandModel> buttons) {
			_window = window;
			_title = title;
			_message = message;
			_buttons = buttons;
		}

		/**
		 * The title of the box.
		 */
		public DisplayValue getTitle() {
			return _title;
		}

		/**
		 * The message of the box.
		 */
		public MessageArea getMessage() {
			return _message;
		}

		/**
		 * The buttons of the box.
		 */
		public List<CommandModel> getButtons() {
			return _buttons;
		}

		/**
		 * Closes the box.
		 */
		public void close() {
			if (_window != null) {
				_window.closeDialog(this);
			}
		}
	}

	/**
	 * Opens a box with the given message and buttons.
	 */
	public static HandlerResult confirm(WindowScope window, MessageType type, String message, CommandModel... buttons) {
		return open(window, new ConstantDisplayValue(message), textArea(type, message), buttons);
	}

	/**
	 * Opens a box of the given size with the given title, message and buttons.
	 */
	public static HandlerResult confirm(WindowScope window, DefaultLayoutData layout, boolean closeable, DisplayValue title,
			MessageArea message, CommandModel... buttons) {
		return open(window, title, message, buttons);
	}

	/**
	 * Opens a box with the given title, message and buttons in the window of the given interaction.
	 */
	public static HandlerResult confirm(DisplayContext context, MessageType type, String title, String message,
			CommandModel... buttons) {
		return open(context.getWindowScope(), new ConstantDisplayValue(title), textArea(type, message), buttons);
	}

	private static MessageArea textArea(MessageType type, String message) {
		return new MessageArea(type.getTypeImage()) {
			@Override
			protected void writeMessage(DisplayContext context, TagWriter out) throws IOException {
				out.writeText(message);
			}
		};
	}

	private static HandlerResult open(WindowScope window, DisplayValue title, MessageArea message, CommandModel... buttons) {
		Dialog dialog = new Dialog(window, title, message, Arrays.asList(buttons));
		for (CommandModel button : buttons) {
			if (button instanceof Button) {
				((Button) button)._dialog = dialog;
			}
		}
		if (window != null) {
			window.openDialog(dialog);
		}
		return HandlerResult.DEFAULT_RESULT;
	}

	/**
	 * A button of the given type that only closes the box.
	 */
	public static CommandModel button(ButtonType type) {
		return button(type, Command.DO_NOTHING);
	}

	/**
	 * A button of the given type that runs the given command and closes the box.
	 */
	public static CommandModel button(ButtonType type, Command command) {
		return new Button(type, command);
	}

	public static class Button implements CommandModel, Command {

		private final Command _command;

		private String _label;

		private ThemeImage _image;

		private ThemeImage _notExecutableImage;

		private ResKey _notExecutableReason;

		private boolean _executable = true;

		Dialog _dialog;

		Button(ButtonType type, Command command) {
			_command = command;
			_label = Resources.getInstance().getString(type.getButtonLabelKey());
		}

		public String getLabel() {
			return _label;
		}

		@Override
		public void setLabel(String label) {
			_label = label;
		}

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
			_executable = true;
			_notExecutableReason = null;
		}

		@Override
		public void setNotExecutable(ResKey reasonKey) {
			_executable = false;
			_notExecutableReason = reasonKey;
		}

		@Override
		public HandlerResult executeCommand(DisplayContext context) {
			if (!_executable) {
				HandlerResult result = new HandlerResult();
				if (_notExecutableReason != null) {
					result.addErrorMessage(_notExecutableReason);
				}
				return result;
			}
			if (_dialog != null) {
				_dialog.close();
			}
			return _command.executeCommand(context);
		}
	}
}
