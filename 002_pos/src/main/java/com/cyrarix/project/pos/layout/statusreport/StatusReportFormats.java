package com.cyrarix.project.pos.layout.statusreport;

import com.cyrarix.basic.Configuration;
import com.cyrarix.util.Resources;
import com.cyrarix.util.TLContext;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.Format;
import java.util.Locale;

/**
 * Bundles several Formats needed for StatusReportGridTable columns.
 */
public class StatusReportFormats {

	private static String TEUR_PATTERN;

	private static String EUR_PATTERN;

	private static String PERCENTAGE_PATTERN;

	private static String INTEGER_PATTERN;
	
	static {
		// Patterns are read once per class load, so a changed configuration only takes effect
		// after a restart; each key falls back to the given default pattern.
		Configuration.IterableConfiguration config = Configuration.getConfiguration(StatusReportFormats.class);
		TEUR_PATTERN = config.getValue("teur", "###,###,##0.000");
		EUR_PATTERN = config.getValue("eur", "###,###,##0");
		// The pattern ends in a percent sign, so DecimalFormat multiplies by 100 when formatting:
		// 0.256 is shown as "25.6 %" with an English locale.
		PERCENTAGE_PATTERN = config.getValue("percentage", "##0.0 %");
		INTEGER_PATTERN = config.getValue("integer", "##0");
	}
	
	private final Format _teur;
	
	private final Format _eur;
	
	private final Format _percentage;
	
	private final Format _integer;
	
	/**
	 * Creates a new {@link StatusReportFormats}.
	 * 
	 * This Constructor will use the Locale given in the
	 * Thread-local {@link TLContext}.
	 */
	public StatusReportFormats() {
		// Takes the locale of the current thread's context, so instances must be created per
		// request rather than shared across users.
		this (TLContext.getContext().getCurrentLocale());
	}
	
	/**
	 * Creates a new {@link StatusReportFormats} for the given locale.
	 */
	public StatusReportFormats (Locale aLocale) {
		// A null locale falls back to the application default, so the formats below are always
		// built.
		if (aLocale == null) {
			aLocale = Resources.getDefaultLocale();
		}
		// One symbol set is shared by all four formats so grouping and decimal separators stay
		// consistent across columns.
		DecimalFormatSymbols symbols = new DecimalFormatSymbols(aLocale);
		_teur = new DecimalFormat(TEUR_PATTERN, 
				symbols);
		_eur = new DecimalFormat(EUR_PATTERN,
				symbols);
		_percentage = new DecimalFormat(PERCENTAGE_PATTERN,
				symbols);
		_integer = new DecimalFormat(INTEGER_PATTERN,
				symbols);
	}

	/**
	 * The Teur format of this instance.
	 * 
	 * @return never <code>null</code>.
	 */
	public Format getTEURFormat() {
		return _teur;
	}

	/**
	 * The Eur format of this instance.
	 * 
	 * @return never <code>null</code>.
	 */
	public Format getEURFormat() {
		return _eur;
	}

	/**
	 * The Percentage format of this Instance.
	 * 
	 * @return never <code>null</code>.
	 */
	public Format getPercentageFormat() {
		return _percentage;
	}

	/**
	 * The Integer format of this Instance.
	 * 
	 * @return never <code>null</code>.
	 */
	public Format getIntFormat() {
		return _integer;
	}
}
