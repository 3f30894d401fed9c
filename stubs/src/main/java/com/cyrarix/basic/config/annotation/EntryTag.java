// Stand-in for the host framework: names the tag of each entry of a list-valued configuration property.
package com.cyrarix.basic.config.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface EntryTag {

	/**
	 * The tag of an entry.
	 */
	String value();
}
