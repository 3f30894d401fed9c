// Stand-in for the host framework: the application's settings (here: the directory for temporary files).
package com.cyrarix.basic;

import java.io.File;

public class Settings {

	private static final Settings INSTANCE = new Settings();

	/**
	 * The settings.
	 */
	public static Settings getInstance() {
		return INSTANCE;
	}

	/**
	 * The directory for temporary files (that of the Java runtime, "java.io.tmpdir").
	 */
	public File getTempDir() {
		return new File(System.getProperty("java.io.tmpdir"));
	}
}
