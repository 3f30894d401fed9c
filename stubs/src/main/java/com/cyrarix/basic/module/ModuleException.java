// Stand-in for the host framework: a failure while creating or starting a service of a module.
package com.cyrarix.basic.module;

public class ModuleException extends RuntimeException {

	public ModuleException(String message) {
		super(message);
	}

	public ModuleException(String message, Throwable cause) {
		super(message, cause);
	}

}
