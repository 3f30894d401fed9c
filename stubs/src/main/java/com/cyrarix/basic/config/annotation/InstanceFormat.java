// Stand-in for the host framework: marks a configuration property whose value is an object written by its class name.
package com.cyrarix.basic.config.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface InstanceFormat {
	// Marker.
}
