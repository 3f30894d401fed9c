/*
 * Checker that passes any StructuredElement, subclasses included. Null fails the instanceof test,
 * so check returns false for it.
 */
package com.cyrarix.project.pos.reporting.control.checker;

import com.cyrarix.element.structured.StructuredElement;
import com.cyrarix.reporting.report.control.checker.Checker;

/**
 * {@link Checker} that checks for {@link StructuredElement}.
 */
public class StructuredElementChecker implements Checker {

	@Override
	public boolean check(Object anObject) {
		return anObject instanceof StructuredElement;
	}
}
