// Stand-in for the host framework: the exception for a configuration value that is missing or invalid.
package com.cyrarix.basic.config;

public class ConfigurationException extends RuntimeException {

	public ConfigurationException(String message) {
		super(message);
	}

	public ConfigurationException(String message, Throwable cause) {
		super(message, cause);
	}

	public ConfigurationException(Throwable cause) {
		super(cause);
	}
}
