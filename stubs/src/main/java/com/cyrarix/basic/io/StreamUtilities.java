// Stand-in for the host framework: helpers for streams.
package com.cyrarix.basic.io;

import java.io.IOException;
import java.io.OutputStream;

import com.cyrarix.basic.Logger;

public class StreamUtilities {

	/**
	 * Closes the given stream (if not null; a failure is logged) and returns null, so that the
	 * caller can forget the stream in the same statement.
	 */
	public static OutputStream close(OutputStream out) {
		if (out != null) {
			try {
				out.close();
			} catch (IOException ex) {
				Logger.error("Closing a stream failed.", ex, StreamUtilities.class);
			}
		}
		return null;
	}
}
