// Stand-in for the host framework: reads a colour configuration value from its text "#rrggbb" and writes it back.
package com.cyrarix.layout.form.format;

import java.awt.Color;

import com.cyrarix.basic.config.AbstractConfigurationValueProvider;
import com.cyrarix.basic.config.ConfigurationException;

public class ColorConfigFormat extends AbstractConfigurationValueProvider<Color> {

	/** The single instance. */
	public static final ColorConfigFormat INSTANCE = new ColorConfigFormat();

	private ColorConfigFormat() {
		super(Color.class);
	}

	@Override
	protected Color getValueNonEmpty(String propertyName, CharSequence propertyValue) throws ConfigurationException {
		try {
			return Color.decode(propertyValue.toString().trim());
		} catch (NumberFormatException ex) {
			throw new ConfigurationException("No colour in property '" + propertyName + "': " + propertyValue, ex);
		}
	}

	@Override
	protected String getSpecificationNonNull(Color configValue) {
		return ColorFormat.formatColor(configValue);
	}
}
