// Stand-in for the host framework: formats dates and numbers for display in the current user's locale.
package com.cyrarix.basic.format.configured;

import java.text.DateFormat;
import java.text.NumberFormat;
import java.util.Date;

import com.cyrarix.util.TLContext;

public class Formatter {

	/**
	 * Creates a formatter.
	 */
	protected Formatter() {
		// For subclasses.
	}

	/**
	 * The given date as text (medium style).
	 */
	public String formatDate(Date date) {
		return DateFormat.getDateInstance(DateFormat.MEDIUM, TLContext.getLocale()).format(date);
	}

	/**
	 * The given number as text with two fraction digits.
	 */
	public String formatDouble(double value) {
		NumberFormat format = NumberFormat.getNumberInstance(TLContext.getLocale());
		format.setMinimumFractionDigits(2);
		format.setMaximumFractionDigits(2);
		return format.format(value);
	}

	/**
	 * The given whole number as text (with grouping).
	 */
	public String formatLong(long value) {
		return NumberFormat.getIntegerInstance(TLContext.getLocale()).format(value);
	}

	/**
	 * The format of numbers.
	 */
	public NumberFormat getNumberFormat() {
		return NumberFormat.getNumberInstance(TLContext.getLocale());
	}
}
