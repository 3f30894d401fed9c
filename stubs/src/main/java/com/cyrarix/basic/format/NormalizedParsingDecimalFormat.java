// Stand-in for the host framework: a decimal format that also parses input written with spaces or without the grouping separators.
package com.cyrarix.basic.format;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParsePosition;

public class NormalizedParsingDecimalFormat extends DecimalFormat {

	private static final long serialVersionUID = 1L;

	private NormalizedParsingDecimalFormat(String pattern, DecimalFormatSymbols symbols) {
		super(pattern, symbols);
	}

	/**
	 * A format of the given pattern and symbols whose parsing ignores white space and grouping
	 * separators.
	 */
	public static NormalizedParsingDecimalFormat getNormalizingInstance(String pattern, DecimalFormatSymbols symbols) {
		return new NormalizedParsingDecimalFormat(pattern, symbols);
	}

	@Override
	public Number parse(String text, ParsePosition pos) {
		int start = pos.getIndex();
		char grouping = getDecimalFormatSymbols().getGroupingSeparator();
		StringBuilder normalized = new StringBuilder(text.length() - start);
		int[] origin = new int[text.length() - start + 1];
		for (int n = start; n < text.length(); n++) {
			char c = text.charAt(n);
			if (Character.isWhitespace(c) || c == '\u00a0' || c == grouping) {
				continue;
			}
			origin[normalized.length()] = n;
			normalized.append(c);
		}
		origin[normalized.length()] = text.length();
		ParsePosition inner = new ParsePosition(0);
		Number result = super.parse(normalized.toString(), inner);
		if (result == null) {
			pos.setErrorIndex(origin[Math.min(inner.getErrorIndex() < 0 ? 0 : inner.getErrorIndex(), normalized.length())]);
			return null;
		}
		pos.setIndex(origin[inner.getIndex()]);
		return result;
	}
}
