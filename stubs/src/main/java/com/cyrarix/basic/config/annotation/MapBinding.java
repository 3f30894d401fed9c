// Stand-in for the host framework: marks a map-valued configuration property; its entries are written as elements of the given tag.
package com.cyrarix.basic.config.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface MapBinding {

	/**
	 * The element name of an entry.
	 */
	String tag() default "entry";
}
