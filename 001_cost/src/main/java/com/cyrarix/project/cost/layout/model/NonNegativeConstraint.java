package com.cyrarix.project.cost.layout.model;

import com.cyrarix.layout.form.CheckException;
import com.cyrarix.layout.form.constraints.AbstractFloatPrimitiveConstraint;

/**
 * Checks if a number value is non negative (positive or zero).
 */
public class NonNegativeConstraint extends AbstractFloatPrimitiveConstraint {

	/**
	 * Singleton constructor.
	 */
	private NonNegativeConstraint() {
		super(true);
	}

	/**
	 * One shared instance; the constructor is private, so callers use this field.
	 */
	public static final NonNegativeConstraint INSTANCE = new NonNegativeConstraint();

	@Override
	protected boolean checkFloatPrimitive(float aValue) throws CheckException {
		// Zero passes; only strictly negative values fail, e.g. -0.01 is rejected while 0.0 is
		// accepted.
		if (aValue < 0.0F) {
			throw new CheckException("Werte d\u00fcrfen nicht kleiner Null sein!");
		}
		return true;
	}
}
