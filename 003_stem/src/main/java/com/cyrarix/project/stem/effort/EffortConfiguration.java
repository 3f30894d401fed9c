/*
 * Reads effort settings from this class's configuration properties and converts effort numbers
 * between storage and display units. The properties, the display conversion factor and the set of
 * per-day input types are each loaded on first use into static fields and kept from then on. A
 * ConfigurationException while parsing a value is rethrown as a ConfigurationError.
 */
package com.cyrarix.project.stem.effort;

import com.cyrarix.basic.Configuration;
import com.cyrarix.basic.ConfigurationError;
import com.cyrarix.basic.StringServices;
import com.cyrarix.basic.config.ConfigUtil;
import com.cyrarix.basic.config.ConfigurationException;
import com.cyrarix.knowledge.wrap.list.FastListElement;

import java.util.Properties;
import java.util.Set;

public class EffortConfiguration {

	private static final String DISPLAYCONVERSIONFACTOR = "displayConversionFactor";
	private static Properties _config;
	private static Double _displayConversionFactor;
	private static Set<String> _perDayInputTypes;

	public static Double geDisplayConversionFactor () {
		if (_displayConversionFactor == null) {
			try {
				_displayConversionFactor = ConfigUtil.getDouble(DISPLAYCONVERSIONFACTOR, getConfiguration()
					.getProperty(DISPLAYCONVERSIONFACTOR));
			} catch (ConfigurationException e) {
				throw new ConfigurationError("Failed to get default day factor", e);
			}
		}
		return _displayConversionFactor;
	}

	public static Double asDisplayValue(Number storageValue) {
		if (storageValue == null) {
			return null;
		}

		// Example: with a factor of 8, a stored 16 displays as 2; asStorageValue multiplies, so 2
		// goes back to 16.
		return storageValue.doubleValue() / geDisplayConversionFactor();
	}

	public static Double asStorageValue(Number displayValue) {
		if (displayValue == null) {
			return null;
		}
		return displayValue.doubleValue() * geDisplayConversionFactor();
	}

	/**
	 * Whether the given input type is configured to need a day factor.
	 * 
	 * @param effortType
	 *        The input type.
	 */
	public static boolean needsDayFactor(FastListElement effortType) {
		if (effortType == null) {
			return false;
		}
		String name = effortType.getName();
		if (_perDayInputTypes == null) {
			try {
				// The property holds a comma-separated list of effort type names, and a type
				// matches by its name.
				_perDayInputTypes = StringServices.toSet(ConfigUtil.getString("needsDayFactor", getConfiguration().getProperty("needsDayFactor")), ',');
			} catch (ConfigurationException e) {
				throw new ConfigurationError("Failed to get default day factor", e);
			}
		}
		return _perDayInputTypes.contains(name);
	}

	public static Double getDefaultDayFactor(FastListElement effortType) {
		if (effortType == null) {
			return null;
		}
		try {
			// The default day factor is the property keyed by the effort type's name; unlike the
			// other settings it is read again on every call.
			return ConfigUtil.getDouble(effortType.getName(), getConfiguration().getProperty(effortType.getName()));
		} catch (ConfigurationException e) {
			throw new ConfigurationError("Failed to get default day factor", e);
		}
	}

	private static Properties getConfiguration() {
		if (_config == null) {
			_config = Configuration.getConfiguration(EffortConfiguration.class).getProperties();
		}
		return _config;
	}

}
