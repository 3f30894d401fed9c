// Stand-in for the host framework: the options a field can choose from, in the order they are offered.
package com.cyrarix.layout.form.model.utility;

public interface OptionModel<T> extends Iterable<T> {
	// The options are given by iterator().
}
