// Stand-in for the host framework: an uploaded (or given) file: its name, content and MIME type.
package com.cyrarix.knowledge.gui.layout.upload;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;

import com.cyrarix.basic.io.binary.BinaryData;

public class DefaultDataItem extends BinaryData {

	private final String _contentType;

	/** The file of the given name with the content of the given data and the given MIME type. */
	public DefaultDataItem(String name, BinaryData data, String contentType) {
		super(name, contentType, bytes(data));
		_contentType = contentType;
	}

	private static byte[] bytes(BinaryData data) {
		try (InputStream in = data.getStream()) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			in.transferTo(out);
			return out.toByteArray();
		} catch (IOException ex) {
			throw new UncheckedIOException(ex);
		}
	}

}
