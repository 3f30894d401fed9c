// Stand-in for the host framework: formats dates and numbers for display (default locale).
package com.cyrarix.mig.html;

import java.text.DateFormat;
import java.text.Format;
import java.text.NumberFormat;
import java.util.Date;

import com.cyrarix.basic.format.configured.Formatter;
import com.cyrarix.layout.provider.MetaLabelProvider;

public class HTMLFormatter extends Formatter {

	private static final HTMLFormatter INSTANCE = new HTMLFormatter();

	private HTMLFormatter() {
		// Singleton.
	}

	/**
	 * The formatter.
	 */
	public static HTMLFormatter getInstance() {
		return INSTANCE;
	}

	/**
	 * The date format (medium style).
	 */
	public DateFormat getDateFormat() {
		return DateFormat.getDateInstance(DateFormat.MEDIUM);
	}

	/**
	 * The short date format.
	 */
	public DateFormat getShortDateFormat() {
		return DateFormat.getDateInstance(DateFormat.SHORT);
	}

	/**
	 * The date and time format.
	 */
	public DateFormat getDateTimeFormat() {
		return DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT);
	}

	/**
	 * The format of floating point numbers (two fraction digits).
	 */
	public NumberFormat getDoubleFormat() {
		NumberFormat result = NumberFormat.getNumberInstance();
		result.setMinimumFractionDigits(2);
		result.setMaximumFractionDigits(2);
		return result;
	}

	/**
	 * The format of integral numbers.
	 */
	public NumberFormat getLongFormat() {
		return NumberFormat.getIntegerInstance();
	}

	/**
	 * The general number format.
	 */
	public NumberFormat getNumberFormat() {
		return NumberFormat.getNumberInstance();
	}

	/**
	 * The given date in the {@link #getDateFormat() date format}; empty for null.
	 */
	public String formatDate(Date date) {
		return date == null ? "" : getDateFormat().format(date);
	}

	/**
	 * The given date in the {@link #getShortDateFormat() short date format}; empty for null.
	 */
	public String formatShortDate(Date date) {
		return date == null ? "" : getShortDateFormat().format(date);
	}

	/**
	 * The given date in the {@link #getDateTimeFormat() date and time format}; empty for null.
	 */
	public String formatDateTime(Date date) {
		return date == null ? "" : getDateTimeFormat().format(date);
	}

	/**
	 * The given number in the {@link #getDoubleFormat() double format}.
	 */
	public String formatDouble(double value) {
		return getDoubleFormat().format(value);
	}

	/**
	 * The given fraction as percentage (0.5 gives "50%").
	 */
	public String formatPercent(double fraction) {
		return NumberFormat.getPercentInstance().format(fraction);
	}

	/**
	 * The display text of the given object: dates and numbers formatted, other objects by their
	 * label.
	 */
	public static String formatObject(Object value) {
		return formatObject(getInstance(), value);
	}

	/**
	 * The display text of the given object using the given formatter.
	 */
	public static String formatObject(Formatter formatter, Object value) {
		if (value == null) {
			return "";
		}
		if (value instanceof Date) {
			return formatter.formatDate((Date) value);
		}
		if (value instanceof Double || value instanceof Float) {
			return formatter.formatDouble(((Number) value).doubleValue());
		}
		if (value instanceof Number) {
			Format format = formatter.getNumberFormat();
			return format.format(value);
		}
		return MetaLabelProvider.INSTANCE.getLabel(value);
	}
}
