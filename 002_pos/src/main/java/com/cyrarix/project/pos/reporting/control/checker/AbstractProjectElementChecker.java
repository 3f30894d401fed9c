/*
 * Checker that passes any AbstractProjectElement, subclasses included. Null fails because
 * instanceof is false for null. One shared instance is kept in INSTANCE.
 */
package com.cyrarix.project.pos.reporting.control.checker;

import com.cyrarix.project.stem.project.AbstractProjectElement;
import com.cyrarix.reporting.report.control.checker.Checker;

/**
 * {@link Checker} that checks for {@link AbstractProjectElement}.
 * 
 */
public class AbstractProjectElementChecker implements Checker {

	/**
	 * singleton instance 
	 */
	public static final AbstractProjectElementChecker INSTANCE = new AbstractProjectElementChecker();

	@Override
	public boolean check(Object anObject) {
		return anObject instanceof AbstractProjectElement;
	}
}
