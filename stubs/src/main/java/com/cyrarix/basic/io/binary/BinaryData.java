// Stand-in for the host framework: named binary content (a file or an image), held in memory.
package com.cyrarix.basic.io.binary;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

public class BinaryData {

	private final String _name;

	private final String _contentType;

	private final byte[] _data;

	/**
	 * Content with the given name, content type and bytes.
	 */
	public BinaryData(String name, String contentType, byte[] data) {
		_name = name;
		_contentType = contentType;
		_data = data.clone();
	}

	/**
	 * The name of this content (e.g. its file name).
	 */
	public String getName() {
		return _name;
	}

	/**
	 * The number of bytes.
	 */
	public long getSize() {
		return _data.length;
	}

	/**
	 * A new stream over the bytes.
	 */
	public InputStream getStream() {
		return new ByteArrayInputStream(_data);
	}
}
