// Stand-in for the host framework: raised when a number handler can not give a number.
package com.cyrarix.element.structured.util;

public class GenerateNumberException extends RuntimeException {
	// Only declared by the project; the stand-in's number handlers always give a number.
}
