// Stand-in for the host framework: marks a configuration property whose default is a new configuration item of its type.
package com.cyrarix.basic.config.annotation.defaults;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface ItemDefault {
	// The item type is the property type.
}
