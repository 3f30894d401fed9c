// Stand-in for the host framework: partition functions by dates; gives the text format of dates in chart configurations.
package com.cyrarix.reporting.flex.chart.config.partition;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import com.cyrarix.basic.config.AbstractConfigurationValueProvider;
import com.cyrarix.basic.config.ConfigurationException;

public class DatePartitionFunction {

	/**
	 * Configuration format of dates: "yyyy-MM-dd".
	 */
	public static class DateValueProvider extends AbstractConfigurationValueProvider<Date> {

		/** The pattern of the format. */
		public static final String PATTERN = "yyyy-MM-dd";

		/** The format instance. */
		public static final DateValueProvider INSTANCE = new DateValueProvider();

		/**
		 * Creates the format.
		 */
		public DateValueProvider() {
			super(Date.class);
		}

		@Override
		protected Date getValueNonEmpty(String propertyName, CharSequence propertyValue) {
			try {
				return new SimpleDateFormat(PATTERN).parse(propertyValue.toString().trim());
			} catch (ParseException ex) {
				throw new ConfigurationException("Property '" + propertyName + "': '" + propertyValue
					+ "' is no date of the form " + PATTERN + ".", ex);
			}
		}

		@Override
		protected String getSpecificationNonNull(Date configValue) {
			return new SimpleDateFormat(PATTERN).format(configValue);
		}
	}

}
