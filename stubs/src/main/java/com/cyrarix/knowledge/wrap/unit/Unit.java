// Stand-in for the host framework: a unit of measure (e.g. a currency), with the format of its values and its factor to its base unit.
package com.cyrarix.knowledge.wrap.unit;

import com.cyrarix.knowledge.wrap.Wrapper;

public interface Unit extends Wrapper {

	/** The attribute holding the format of values of this unit. */
	String FORMAT_SPEC = "formatSpec";

	/** The attribute holding the base unit of this unit (none: this unit is a base unit). */
	String BASE_UNIT = "baseUnit";

	/** The attribute holding the factor from a value in this unit to a value in the base unit. */
	String CONVERSION_FACTOR = "factor";

	/** The unit this unit is a multiple of; this unit itself if none is set. */
	default Unit getBaseUnit() {
		Object base = getValue(BASE_UNIT);
		return base instanceof Unit ? (Unit) base : this;
	}

	/** Whether this unit is its own base unit. */
	default boolean isBaseUnit() {
		return getBaseUnit() == this;
	}

	/**
	 * The factor that a value in this unit is multiplied with to give the value in the base unit;
	 * 1 if none is set.
	 */
	default double getConversionFactor() {
		Object factor = getValue(CONVERSION_FACTOR);
		return factor instanceof Number ? ((Number) factor).doubleValue() : 1.0;
	}

	/** Sets the format of values of this unit (a decimal format pattern). */
	default void setFormatSpec(String formatSpec) {
		setValue(FORMAT_SPEC, formatSpec);
	}

}
