// Stand-in for the host framework: converts identifiers to and from their textual form.
package com.cyrarix.basic;

public class IdentifierUtil {

	/**
	 * The textual form of the given identifier (null for null).
	 */
	public static String toExternalForm(TLID id) {
		return id == null ? null : Long.toString(id.longValue());
	}

	/**
	 * The identifier of the given textual form (null for null).
	 */
	public static TLID fromExternalForm(String text) {
		return text == null ? null : new TLID(Long.parseLong(text.trim()));
	}
}
