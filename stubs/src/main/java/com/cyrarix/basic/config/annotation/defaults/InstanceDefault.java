// Stand-in for the host framework: the class whose singleton (or new instance) is the default of an instance-valued configuration property.
package com.cyrarix.basic.config.annotation.defaults;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface InstanceDefault {

	/**
	 * The class of the default instance.
	 */
	Class<?> value();
}
