// Stand-in for the host framework: the format of a list of texts written as one comma separated text.
package com.cyrarix.basic.config;

public class CommaSeparatedStrings {
	// Named in @Format; the typed configuration splits such values at commas and trims the parts.
}
