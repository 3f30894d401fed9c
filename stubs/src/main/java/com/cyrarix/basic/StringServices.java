// Stand-in for the host framework: helpers for texts.
package com.cyrarix.basic;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class StringServices {

	/**
	 * Whether the given text is null or empty.
	 */
	public static boolean isEmpty(CharSequence text) {
		return text == null || text.length() == 0;
	}

	/**
	 * Whether the given value is null or an empty text.
	 */
	public static boolean isEmpty(Object value) {
		return value == null || (value instanceof CharSequence && ((CharSequence) value).length() == 0);
	}

	/**
	 * The given text, or the empty text for null.
	 */
	public static String nonNull(String text) {
		return text == null ? "" : text;
	}

	/**
	 * The given text, or the empty text for null.
	 */
	public static String getEmptyString(String text) {
		return nonNull(text);
	}

	/**
	 * The parts of the given text between the separators (no parts for a null or empty text).
	 */
	public static String[] split(String text, char separator) {
		if (isEmpty(text)) {
			return new String[0];
		}
		List<String> result = new ArrayList<>();
		int start = 0;
		for (int n = 0; n < text.length(); n++) {
			if (text.charAt(n) == separator) {
				result.add(text.substring(start, n));
				start = n + 1;
			}
		}
		result.add(text.substring(start));
		return result.toArray(new String[result.size()]);
	}

	/**
	 * A new list of the parts of the given text, see {@link #split(String, char)}.
	 */
	public static List<String> toList(String text, char separator) {
		return new ArrayList<>(Arrays.asList(split(text, separator)));
	}

	/**
	 * A new set of the parts of the given text, see {@link #split(String, char)}.
	 */
	public static Set<String> toSet(String text, char separator) {
		return new LinkedHashSet<>(Arrays.asList(split(text, separator)));
	}

	/**
	 * The given text with every character that is not allowed in a file name (path separators,
	 * wildcards, quotes, control characters and the like) replaced by the given character.
	 */
	public static String toFileName(String text, char replacement) {
		if (text == null) {
			return null;
		}
		StringBuilder result = new StringBuilder(text.length());
		for (int n = 0; n < text.length(); n++) {
			char c = text.charAt(n);
			if (c < 32 || "\\/:*?\"<>|".indexOf(c) >= 0) {
				result.append(replacement);
			} else {
				result.append(c);
			}
		}
		return result.toString();
	}
}
