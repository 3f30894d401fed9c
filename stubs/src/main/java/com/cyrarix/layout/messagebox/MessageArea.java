// Stand-in for the host framework: the message of a message box (an image and a message written by subclasses).
package com.cyrarix.layout.messagebox;

import java.io.IOException;

import com.cyrarix.base.services.simpleajax.HTMLFragment;
import com.cyrarix.basic.xml.TagWriter;
import com.cyrarix.layout.DisplayContext;
import com.cyrarix.layout.basic.ThemeImage;

public abstract class MessageArea implements HTMLFragment {

	private final ThemeImage _image;

	/**
	 * Creates a message area showing the given image beside the message.
	 */
	public MessageArea(ThemeImage image) {
		_image = image;
	}

	/**
	 * The image beside the message.
	 */
	public ThemeImage getImage() {
		return _image;
	}

	@Override
	public void write(DisplayContext context, TagWriter out) throws IOException {
		out.beginBeginTag("div");
		out.writeAttribute("class", "mboxMessage");
		out.endBeginTag();
		if (_image != null) {
			_image.toIcon().write(context, out);
		}
		writeMessage(context, out);
		out.endTag("div");
	}

	/**
	 * Writes the message.
	 */
	protected abstract void writeMessage(DisplayContext context, TagWriter out) throws IOException;
}
