// Stand-in for the host framework: the implementation class a configuration property of a polymorphic configuration defaults to.
package com.cyrarix.basic.config.annotation.defaults;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface ImplementationClassDefault {

	/**
	 * The implementation class.
	 */
	Class<?> value();
}
