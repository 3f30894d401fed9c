// Stand-in for the host framework: names the types allowed for an instance-valued configuration property.
package com.cyrarix.basic.config.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface Subtypes {

	/**
	 * The allowed types (none: no restriction).
	 */
	Class<?>[] value();
}
