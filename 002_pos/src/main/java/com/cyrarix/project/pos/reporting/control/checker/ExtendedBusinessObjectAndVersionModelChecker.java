/*
 * Checkers that accept ExtendedBusinessObjectAndVersionModel instances. Two deprecated nested
 * subclasses run the base type check first and add a second test only when it passes: one tests
 * the master model, the other tests the business objects.
 */
package com.cyrarix.project.pos.reporting.control.checker;

import com.cyrarix.basic.CollectionUtil;
import com.cyrarix.project.pos.layout.filter.version.model.ExtendedBusinessObjectAndVersionModel;
import com.cyrarix.project.stem.project.AbstractProjectElement;
import com.cyrarix.reporting.report.control.checker.Checker;

import java.util.Collection;

/**
 * {@link Checker} that checks for {@link ExtendedBusinessObjectAndVersionModel}.
 * 
 */
public class ExtendedBusinessObjectAndVersionModelChecker implements Checker {

	@Override
	public boolean check(Object anObject) {
		return anObject instanceof ExtendedBusinessObjectAndVersionModel;
	}
	
	/**
	 * {@link Checker} that checks for {@link ExtendedBusinessObjectAndVersionModel} with {@link AbstractProjectElement} as master model.
	 * 
	 */
	@Deprecated
	public static class ProjectBasedExtendedBusinessObjectAndVersionModelChecker extends ExtendedBusinessObjectAndVersionModelChecker {
		
		@Override
		public boolean check(Object anObject) {
			boolean theResult = super.check(anObject);
			if(theResult) {
				// The cast relies on super.check having returned true. A null master model fails
				// the instanceof test, which gives false.
				Object theModel = ((ExtendedBusinessObjectAndVersionModel) anObject).getMasterModel();
				theResult = theModel instanceof AbstractProjectElement;
			}
			return theResult;
		}
	}
	
	/**
	 * {@link Checker} that checks for {@link ExtendedBusinessObjectAndVersionModel} whose business
	 * objects are only {@link AbstractProjectElement}s.
	 * 
	 */
	@Deprecated
	public static class PortfolioBasedExtendedBusinessObjectAndVersionModelChecker extends ExtendedBusinessObjectAndVersionModelChecker {

		@Override
		public boolean check(Object anObject) {
			boolean theResult = super.check(anObject);
			if(theResult) {
				Object theModel = ((ExtendedBusinessObjectAndVersionModel) anObject).getBusinessObjects();
				// If getBusinessObjects returns something that is not a Collection, the result
				// stays true from the base check, so such a model is accepted. Otherwise the
				// outcome is whatever CollectionUtil.containsOnly reports for
				// AbstractProjectElement.
				if(theModel instanceof Collection<?>) {
					theResult = CollectionUtil.containsOnly(AbstractProjectElement.class, ((Collection<?>) theModel));
				}
			}
			return theResult;
		}
	}
}
