// Stand-in for the host framework: raised when an operation on a wrapper fails.
package com.cyrarix.knowledge.wrap.exceptions;

public class WrapperException extends RuntimeException {
}
