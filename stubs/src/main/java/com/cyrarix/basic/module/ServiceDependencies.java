// Stand-in for the host framework: names the service modules that must be started before the annotated service.
package com.cyrarix.basic.module;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface ServiceDependencies {

	/**
	 * The module classes (each with a static INSTANCE field) of the services needed first.
	 */
	Class<?>[] value();
}
