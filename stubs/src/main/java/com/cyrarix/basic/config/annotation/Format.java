// Stand-in for the host framework: names the format that parses a configuration property from text.
package com.cyrarix.basic.config.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface Format {

	/**
	 * The format class; see {@link com.cyrarix.basic.config.CommaSeparatedStrings}.
	 */
	Class<?> value();
}
