// Stand-in for the host framework: an unchecked error for a broken configuration.
package com.cyrarix.basic;

public class ConfigurationError extends RuntimeException {

	public ConfigurationError(String message) {
		super(message);
	}

	public ConfigurationError(String message, Throwable cause) {
		super(message, cause);
	}

	public ConfigurationError(Throwable cause) {
		super(cause);
	}
}
