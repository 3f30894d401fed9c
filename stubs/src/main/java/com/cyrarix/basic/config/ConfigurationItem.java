// Stand-in for the host framework: the base of all typed configuration interfaces (instances are proxies made by TypedConfiguration).
package com.cyrarix.basic.config;

public interface ConfigurationItem {
	// Marker: the properties are the getters of the sub-interfaces.
}
