// Stand-in for the host framework: reads and writes JSON texts (objects as maps, arrays as lists).
package com.cyrarix.basic.json;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class JSON {

	/**
	 * A text that is no valid JSON.
	 */
	public static class ParseException extends RuntimeException {

		private static final long serialVersionUID = 1L;

		public ParseException(String message) {
			super(message);
		}
	}

	/**
	 * The value of the given JSON text: a map for an object, a list for an array, a text, a number
	 * (Long for integral numbers, else Double), a Boolean or null.
	 */
	public static Object fromString(CharSequence text) throws ParseException {
		Reader reader = new Reader(text.toString());
		reader.skipSpace();
		Object result = reader.value();
		reader.skipSpace();
		if (!reader.atEnd()) {
			throw reader.error("End of text expected");
		}
		return result;
	}

	/**
	 * The JSON text of the given value (maps, collections, arrays, texts, numbers, Booleans, null;
	 * other values as their texts).
	 */
	public static String toString(Object value) {
		StringBuilder out = new StringBuilder();
		write(out, value);
		return out.toString();
	}

	private static void write(StringBuilder out, Object value) {
		if (value == null || value instanceof Boolean || value instanceof Number) {
			out.append(value);
		} else if (value instanceof Map<?, ?>) {
			out.append('{');
			boolean first = true;
			for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
				if (!first) {
					out.append(',');
				}
				first = false;
				writeString(out, String.valueOf(entry.getKey()));
				out.append(':');
				write(out, entry.getValue());
			}
			out.append('}');
		} else if (value instanceof Collection<?> || value instanceof Object[]) {
			Collection<?> elements = value instanceof Collection<?> ? (Collection<?>) value
				: java.util.Arrays.asList((Object[]) value);
			out.append('[');
			boolean first = true;
			for (Object element : elements) {
				if (!first) {
					out.append(',');
				}
				first = false;
				write(out, element);
			}
			out.append(']');
		} else {
			writeString(out, value.toString());
		}
	}

	private static void writeString(StringBuilder out, String text) {
		out.append('"');
		for (int n = 0; n < text.length(); n++) {
			char c = text.charAt(n);
			switch (c) {
				case '"':
					out.append("\\\"");
					break;
				case '\\':
					out.append("\\\\");
					break;
				case '\n':
					out.append("\\n");
					break;
				case '\r':
					out.append("\\r");
					break;
				case '\t':
					out.append("\\t");
					break;
				default:
					if (c < 0x20) {
						out.append(String.format("\\u%04x", (int) c));
					} else {
						out.append(c);
					}
			}
		}
		out.append('"');
	}

	private static final class Reader {

		private final String _text;

		private int _pos;

		Reader(String text) {
			_text = text;
		}

		boolean atEnd() {
			return _pos >= _text.length();
		}

		ParseException error(String message) {
			return new ParseException(message + " at position " + _pos + " of '" + _text + "'.");
		}

		void skipSpace() {
			while (!atEnd() && Character.isWhitespace(_text.charAt(_pos))) {
				_pos++;
			}
		}

		char peek() {
			if (atEnd()) {
				throw error("Unexpected end");
			}
			return _text.charAt(_pos);
		}

		void expect(char c) {
			if (peek() != c) {
				throw error("'" + c + "' expected");
			}
			_pos++;
		}

		Object value() {
			char c = peek();
			switch (c) {
				case '{':
					return object();
				case '[':
					return array();
				case '"':
					return string();
				case 't':
					return literal("true", Boolean.TRUE);
				case 'f':
					return literal("false", Boolean.FALSE);
				case 'n':
					return literal("null", null);
				default:
					return number();
			}
		}

		private Object literal(String word, Object value) {
			if (!_text.startsWith(word, _pos)) {
				throw error("'" + word + "' expected");
			}
			_pos += word.length();
			return value;
		}

		private Map<String, Object> object() {
			Map<String, Object> result = new LinkedHashMap<>();
			expect('{');
			skipSpace();
			if (peek() == '}') {
				_pos++;
				return result;
			}
			while (true) {
				skipSpace();
				String key = string();
				skipSpace();
				expect(':');
				skipSpace();
				result.put(key, value());
				skipSpace();
				if (peek() == ',') {
					_pos++;
					continue;
				}
				expect('}');
				return result;
			}
		}

		private List<Object> array() {
			List<Object> result = new ArrayList<>();
			expect('[');
			skipSpace();
			if (peek() == ']') {
				_pos++;
				return result;
			}
			while (true) {
				skipSpace();
				result.add(value());
				skipSpace();
				if (peek() == ',') {
					_pos++;
					continue;
				}
				expect(']');
				return result;
			}
		}

		private String string() {
			expect('"');
			StringBuilder result = new StringBuilder();
			while (true) {
				char c = peek();
				_pos++;
				if (c == '"') {
					return result.toString();
				}
				if (c != '\\') {
					result.append(c);
					continue;
				}
				char escaped = peek();
				_pos++;
				switch (escaped) {
					case 'n':
						result.append('\n');
						break;
					case 'r':
						result.append('\r');
						break;
					case 't':
						result.append('\t');
						break;
					case 'b':
						result.append('\b');
						break;
					case 'f':
						result.append('\f');
						break;
					case 'u':
						if (_pos + 4 > _text.length()) {
							throw error("Incomplete escape");
						}
						try {
							result.append((char) Integer.parseInt(_text.substring(_pos, _pos + 4), 16));
						} catch (NumberFormatException ex) {
							throw error("Invalid escape");
						}
						_pos += 4;
						break;
					default:
						result.append(escaped);
				}
			}
		}

		private Number number() {
			int start = _pos;
			while (!atEnd() && "+-0123456789.eE".indexOf(_text.charAt(_pos)) >= 0) {
				_pos++;
			}
			String number = _text.substring(start, _pos);
			if (number.isEmpty()) {
				throw error("Value expected");
			}
			try {
				if (number.indexOf('.') < 0 && number.indexOf('e') < 0 && number.indexOf('E') < 0) {
					return Long.valueOf(number);
				}
				return Double.valueOf(number);
			} catch (NumberFormatException ex) {
				throw error("Invalid number '" + number + "'");
			}
		}
	}
}
