// Stand-in for the host framework: creates binary contents from files and streams.
package com.cyrarix.basic.io.binary;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLConnection;
import java.nio.file.Files;

public class BinaryDataFactory {

	/**
	 * The content of the given file, named after it.
	 */
	public static BinaryData createBinaryData(File file) throws IOException {
		String type = URLConnection.guessContentTypeFromName(file.getName());
		return new BinaryData(file.getName(), type == null ? "application/octet-stream" : type,
			Files.readAllBytes(file.toPath()));
	}

	/**
	 * The whole remaining content of the given stream (the stream is read to its end and closed).
	 */
	public static BinaryData createFileBasedBinaryData(InputStream in) throws IOException {
		try (InputStream stream = in) {
			return new BinaryData("data", "application/octet-stream", stream.readAllBytes());
		}
	}
}
