// Stand-in for the host framework: reads a boolean from usual texts ("true", "ja", "yes", "x", "1", ...).
package com.cyrarix.layout.scripting.template.excel.format;

import java.util.Arrays;
import java.util.List;

import com.cyrarix.basic.config.AbstractConfigurationValueProvider;
import com.cyrarix.basic.config.ConfigurationException;

public class FlexibleBooleanFormat extends AbstractConfigurationValueProvider<Boolean> {

	private static final List<String> TRUE = Arrays.asList("true", "ja", "yes", "x", "1", "wahr", "j", "y");

	private static final List<String> FALSE = Arrays.asList("false", "nein", "no", "0", "falsch", "n", "-");

	/** The single instance. */
	public static final FlexibleBooleanFormat INSTANCE = new FlexibleBooleanFormat();

	/**
	 * Creates the format.
	 */
	public FlexibleBooleanFormat() {
		super(Boolean.class);
	}

	@Override
	protected Boolean getValueNonEmpty(String propertyName, CharSequence propertyValue) throws ConfigurationException {
		String text = propertyValue.toString().trim().toLowerCase();
		if (TRUE.contains(text)) {
			return Boolean.TRUE;
		}
		if (FALSE.contains(text)) {
			return Boolean.FALSE;
		}
		throw new ConfigurationException("Invalid boolean '" + propertyValue + "' (property " + propertyName + ").");
	}

	@Override
	protected String getSpecificationNonNull(Boolean configValue) {
		return configValue.toString();
	}
}
