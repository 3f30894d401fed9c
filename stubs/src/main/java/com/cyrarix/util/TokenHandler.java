// Stand-in for the host framework: replaces tokens in a text by their values.
package com.cyrarix.util;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class TokenHandler {

	private final Map<?, ?> _tokens;

	/**
	 * A handler replacing each key of the given map (a token as it appears in texts) by its value.
	 */
	public TokenHandler(Map<?, ?> tokens) {
		_tokens = tokens;
	}

	/**
	 * The given text with every token replaced by its value (null values by the empty text);
	 * longer tokens are replaced first. Null for null.
	 */
	public String replaceTokens(String text) {
		if (text == null) {
			return null;
		}
		List<String> keys = new ArrayList<>();
		for (Object key : _tokens.keySet()) {
			if (key != null && !key.toString().isEmpty()) {
				keys.add(key.toString());
			}
		}
		keys.sort((a, b) -> Integer.compare(b.length(), a.length()));
		String result = text;
		for (String key : keys) {
			Object value = _tokens.get(key);
			result = result.replace(key, value == null ? "" : value.toString());
		}
		return result;
	}
}
