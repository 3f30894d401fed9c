// Stand-in for the host framework: reads a date in one of the usual notations (dd.MM.yyyy, yyyy-MM-dd, ...).
package com.cyrarix.layout.scripting.template.excel.format;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import com.cyrarix.basic.config.AbstractConfigurationValueProvider;
import com.cyrarix.basic.config.ConfigurationException;

public class FlexibleDateFormat extends AbstractConfigurationValueProvider<Date> {

	private static final String[] PATTERNS = { "dd.MM.yyyy", "dd.MM.yy", "yyyy-MM-dd", "MM/dd/yyyy", "d.M.yyyy" };

	/** The single instance. */
	public static final FlexibleDateFormat INSTANCE = new FlexibleDateFormat();

	/**
	 * Creates the format.
	 */
	public FlexibleDateFormat() {
		super(Date.class);
	}

	@Override
	protected Date getValueNonEmpty(String propertyName, CharSequence propertyValue) throws ConfigurationException {
		String text = propertyValue.toString().trim();
		for (String pattern : PATTERNS) {
			SimpleDateFormat format = new SimpleDateFormat(pattern);
			format.setLenient(false);
			try {
				return format.parse(text);
			} catch (ParseException ex) {
				// Try the next notation.
			}
		}
		throw new ConfigurationException("Invalid date '" + propertyValue + "' (property " + propertyName + ").");
	}

	@Override
	protected String getSpecificationNonNull(Date configValue) {
		return new SimpleDateFormat(PATTERNS[0]).format(configValue);
	}
}
