// Stand-in for the host framework: the default class of a class-valued configuration property.
package com.cyrarix.basic.config.annotation.defaults;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface ClassDefault {

	/**
	 * The default value.
	 */
	Class<?> value();
}
