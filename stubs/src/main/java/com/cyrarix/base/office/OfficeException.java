// Stand-in for the host framework: a failure while reading or writing an office document.
package com.cyrarix.base.office;

public class OfficeException extends RuntimeException {

	public OfficeException(String message, Throwable cause) {
		super(message, cause);
	}

}
