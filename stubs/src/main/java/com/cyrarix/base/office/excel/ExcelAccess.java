// Stand-in for the host framework: writes values into Excel workbooks; the instance comes from the configured factory.
package com.cyrarix.base.office.excel;

import com.cyrarix.basic.Configuration;
import com.cyrarix.basic.ConfigurationError;

public class ExcelAccess {

	/** The setting (of this class's {@link Configuration}) that names the factory class to use. */
	private static final String FACTORY = "factory";

	/** Creates the {@link ExcelAccess} to use. */
	public interface ExcelAccessFactory {

		/** A new {@link ExcelAccess}. */
		ExcelAccess newInstance();

	}

	/**
	 * A new {@link ExcelAccess} from the factory whose class is set as "factory" in the
	 * configuration of this class; a {@link POIExcelAccess} if none is set.
	 */
	public static ExcelAccess newInstance() {
		String factoryName = Configuration.getConfiguration(ExcelAccess.class).getValue(FACTORY, null);
		if (factoryName == null || factoryName.isEmpty()) {
			return new POIExcelAccess();
		}
		try {
			Class<?> factoryClass = Class.forName(factoryName);
			return ((ExcelAccessFactory) factoryClass.getDeclaredConstructor().newInstance()).newInstance();
		} catch (ReflectiveOperationException | ClassCastException ex) {
			throw new ConfigurationError("Cannot create the Excel access factory " + factoryName + ".", ex);
		}
	}

}
