// Stand-in for the host framework: the default of a configuration property, as text parsed by the property's format.
package com.cyrarix.basic.config.annotation.defaults;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface FormattedDefault {

	/**
	 * The default value in its textual form.
	 */
	String value();
}
