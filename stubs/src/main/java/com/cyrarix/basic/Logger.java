// Stand-in for the host framework: writes log messages to standard error.
package com.cyrarix.basic;

import java.io.PrintStream;

public class Logger {

	/**
	 * Logs a debug message of the given caller (an object or its class).
	 */
	public static void debug(String message, Object caller) {
		log("DEBUG", message, null, caller);
	}

	/**
	 * Logs an information of the given caller (an object or its class).
	 */
	public static void info(String message, Object caller) {
		log("INFO", message, null, caller);
	}

	/**
	 * Logs an information with its cause.
	 */
	public static void info(String message, Throwable cause, Object caller) {
		log("INFO", message, cause, caller);
	}

	/**
	 * Logs a warning of the given caller (an object or its class).
	 */
	public static void warn(String message, Object caller) {
		log("WARN", message, null, caller);
	}

	/**
	 * Logs a warning with its cause.
	 */
	public static void warn(String message, Throwable cause, Object caller) {
		log("WARN", message, cause, caller);
	}

	/**
	 * Logs an error of the given caller (an object or its class).
	 */
	public static void error(String message, Object caller) {
		log("ERROR", message, null, caller);
	}

	/**
	 * Logs an error with its cause.
	 */
	public static void error(String message, Throwable cause, Object caller) {
		log("ERROR", message, cause, caller);
	}

	/**
	 * Logs a fatal error with its cause.
	 */
	public static void fatal(String message, Throwable cause, Object caller) {
		log("FATAL", message, cause, caller);
	}

	/**
	 * Whether debug messages are written; set by the system property "logger.debug".
	 */
	public static boolean isDebugEnabled(Object caller) {
		return Boolean.getBoolean("logger.debug");
	}

	private static void log(String level, String message, Throwable cause, Object caller) {
		String source = caller == null ? "-"
			: caller instanceof Class<?> ? ((Class<?>) caller).getName() : caller.getClass().getName();
		PrintStream out = System.err;
		synchronized (out) {
			out.println(level + " [" + source + "] " + message);
			if (cause != null) {
				cause.printStackTrace(out);
			}
		}
	}
}
