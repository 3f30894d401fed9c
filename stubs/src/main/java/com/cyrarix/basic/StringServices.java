// Stand-in for the host framework: helpers for texts.
package com.cyrarix.basic;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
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

	/**
	 * The given text, or null for an empty text.
	 */
	public static String nonEmpty(String text) {
		return isEmpty(text) ? null : text;
	}

	/**
	 * The given text with every occurrence of the given character replaced by the given
	 * replacement (null for null).
	 */
	public static String replace(String text, char character, String replacement) {
		if (text == null) {
			return null;
		}
		return text.replace(String.valueOf(character), replacement);
	}

	/**
	 * The given text if it has at most maxLength characters, else its first cutLength characters
	 * followed by "..." (null for null).
	 */
	public static String minimizeString(String text, int maxLength, int cutLength) {
		if (text == null || text.length() <= maxLength) {
			return text;
		}
		return text.substring(0, Math.max(0, Math.min(cutLength, text.length()))) + "...";
	}

	/**
	 * The texts of the given values joined with the given separator (null values as empty
	 * texts).
	 */
	public static String join(Object[] values, char separator) {
		return join(Arrays.asList(values), String.valueOf(separator));
	}

	/**
	 * The texts of the given values joined with the given separator (null values as empty
	 * texts).
	 */
	public static String join(Collection<?> values, String separator) {
		StringBuilder result = new StringBuilder();
		boolean first = true;
		for (Object value : values) {
			if (!first) {
				result.append(separator);
			}
			first = false;
			result.append(value == null ? "" : value.toString());
		}
		return result.toString();
	}

	/**
	 * The comma separated parts of the given text, each without surrounding white space (no parts
	 * for a null or empty text).
	 */
	public static String[] toArray(String text) {
		String[] result = split(text, ',');
		for (int n = 0; n < result.length; n++) {
			result[n] = result[n].trim();
		}
		return result;
	}

	/**
	 * The non-empty parts of the given text between the separators (as a tokenizer reads them, so
	 * "a;b;" gives "a" and "b"), see {@link #split(String, char)}.
	 */
	public static String[] toArray(String text, char separator) {
		List<String> result = new ArrayList<>(Arrays.asList(split(text, separator)));
		result.removeIf(String::isEmpty);
		return result.toArray(new String[result.size()]);
	}

	/**
	 * The parts of the given text between the occurrences of the given separator text (no parts
	 * for a null or empty text).
	 */
	public static String[] toArray(String text, String separator) {
		if (isEmpty(text)) {
			return new String[0];
		}
		List<String> result = new ArrayList<>();
		int start = 0;
		int index;
		while ((index = text.indexOf(separator, start)) >= 0 && !separator.isEmpty()) {
			result.add(text.substring(start, index));
			start = index + separator.length();
		}
		result.add(text.substring(start));
		return result.toArray(new String[result.size()]);
	}

	/**
	 * The given text without leading and trailing white space (null for null).
	 */
	public static String trim(String text) {
		return text == null ? null : text.trim();
	}

	/**
	 * Whether the two texts are equal (both null counts as equal).
	 */
	public static boolean equals(String first, String second) {
		return first == null ? second == null : first.equals(second);
	}

	/**
	 * The two texts one after the other (a null text is left out; null if both are null).
	 */
	public static String concatenate(String first, String second) {
		if (first == null) {
			return second;
		}
		return second == null ? first : first + second;
	}

	/**
	 * The texts of the given values separated by ", " (null for null).
	 */
	public static String toString(Object[] values) {
		return values == null ? null : join(Arrays.asList(values), ", ");
	}

	/**
	 * The texts of the given values separated by the given character (null for null).
	 */
	public static String toString(Object[] values, char separator) {
		return values == null ? null : join(values, separator);
	}

	/**
	 * The texts of the given values separated by ", " (null for null).
	 */
	public static String toString(Collection<?> values) {
		return toString(values, ", ");
	}

	/**
	 * The texts of the given values separated by the given separator (null for null).
	 */
	public static String toString(Collection<?> values, String separator) {
		return values == null ? null : join(values, separator);
	}

	/**
	 * The text of the given value, the empty text for null.
	 */
	public static String toString(Object value) {
		return value == null ? "" : value.toString();
	}

	/**
	 * The given text filled up to the given length with the given character: before the text if the
	 * last argument is 0, else after it. A text of the given length or longer is returned as it is.
	 */
	public static String fillString(String text, int length, char fillChar, int where) {
		String base = text == null ? "" : text;
		if (base.length() >= length) {
			return base;
		}
		StringBuilder fill = new StringBuilder(length - base.length());
		for (int i = base.length(); i < length; i++) {
			fill.append(fillChar);
		}
		return where == 0 ? fill + base : base + fill;
	}
}
