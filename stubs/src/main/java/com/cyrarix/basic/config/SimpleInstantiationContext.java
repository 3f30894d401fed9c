// Stand-in for the host framework: a plain instantiation context; creation errors are thrown at once.
package com.cyrarix.basic.config;

public class SimpleInstantiationContext implements InstantiationContext {

	/**
	 * The context that creates each configured object at once and fails with an exception on the
	 * first problem.
	 */
	public static final InstantiationContext CREATE_ALWAYS_FAIL_IMMEDIATELY = new SimpleInstantiationContext();
}
