// Stand-in for the host framework: a unit of measure (e.g. a currency), with the format of its values.
package com.cyrarix.knowledge.wrap.unit;

import com.cyrarix.knowledge.wrap.Wrapper;

public interface Unit extends Wrapper {

	/** The attribute holding the format of values of this unit. */
	String FORMAT_SPEC = "formatSpec";

	/** The format of values of this unit (a decimal format pattern); <code>null</code> if none. */
	default String getFormatSpec() {
		return (String) getValue(FORMAT_SPEC);
	}

	default void setFormatSpec(String formatSpec) {
		setValue(FORMAT_SPEC, formatSpec);
	}

}
