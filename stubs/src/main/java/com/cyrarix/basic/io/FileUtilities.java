// Stand-in for the host framework: helpers for files and streams.
package com.cyrarix.basic.io;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public class FileUtilities {

	/**
	 * The whole remaining content of the given stream as UTF-8 text (the stream is not closed).
	 */
	public static String readAllFromStream(InputStream in) throws IOException {
		return new String(in.readAllBytes(), StandardCharsets.UTF_8);
	}
}
