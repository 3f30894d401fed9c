// Stand-in for the host framework: an unchecked error raised when an operation is not allowed or fails for security reasons.
package com.cyrarix.util.error;

public class TopLogicSecurityException extends TopLogicException {

	public TopLogicSecurityException(Class<?> origin, String key, Throwable cause) {
		super(origin, key, cause);
	}
}
