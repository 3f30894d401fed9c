/*
 * Validates a project element's start and end dates and uses the shared ResourceStorage to clear
 * that element's stored resource values. It either clears values keyed by the day before its start
 * and the day after its end, or clears all of them, optionally for one resource only.
 * clearOutOfRangeValues calls getResourceStartEndDate first, so an element with a missing or
 * reversed date fails with IllegalStateException before anything is cleared.
 */
package com.cyrarix.project.stem.resources;

import com.cyrarix.basic.DateUtil;
import com.cyrarix.knowledge.wrap.Wrapper;
import com.cyrarix.perf.DimensionalException;
import com.cyrarix.project.stem.project.AbstractProjectElement;
import com.cyrarix.resources.model.Resource;
import com.cyrarix.resources.storage.ResourceStorage;

import java.util.Date;

public class ResourceHelper {

	public final static ResourceHelper INSTANCE = new ResourceHelper();
	/**
	 * Looked up once whenever a helper is constructed; every clearing method goes through this
	 * storage.
	 */
	private ResourceStorage theStorage = ResourceStorage.getInstance();

	/**
	 * Get the start and end dates of the project element <code>aPSPElement</code>.
	 * 
	 * @throws IllegalStateException
	 *             if a date is missing or the start lies after the end
	 */
	public Date[] getResourceStartEndDate(AbstractProjectElement aPSPElement) {

		Date theStart = aPSPElement.getStartDate();
		Date theEnd = aPSPElement.getEndDate();

		// Equal start and end pass because after is false for the same instant, so a single-day
		// element is accepted.
		if (theStart == null || theEnd == null || theStart.after(theEnd))
			throw new IllegalStateException("Invalid start / end date");

		return new Date[] { theStart, theEnd };
	}

	/**
	 * Remove unnecessary resource values of the project structure element <code>aPSPElement</code>.
	 * 
	 * All resource values before <i>yyyy/dd/mm-1</i> and after <i>yyyy/dd/mm+1</i> with
	 * <i>yyyy/dd/mm</i> being the start or end date of the element are purged.
	 * 
	 * @return the number of values effectively cleared
	 */
	public int clearOutOfRangeValues(AbstractProjectElement aPSPElement) throws DimensionalException {

		Date[] theStartEnd = this.getResourceStartEndDate(aPSPElement);
		
		// One day is added on each side, and these shifted days, not the element's own start and
		// end days, are turned into year-day dimension values.
		Date  theDayBeforeStart = DateUtil.addDays(theStartEnd[0], -1);
		Date  theDayAfterEnd    = DateUtil.addDays(theStartEnd[1], 1);
		
		String startDimValue = theStorage.getYearDayDimensionValue(theDayBeforeStart);
		String endDimValue   = theStorage.getYearDayDimensionValue(theDayAfterEnd);
		
		Object[] pspElementVector = theStorage.getPSPElementVector(null, aPSPElement, null, null);

		int effectivelyClearedValues = 0;
		// The two calls place their key at different positions of the six-slot filter, with nulls
		// everywhere else. The day-before-start value goes at index 3 and the day-after-end value
		// at index 2. Their returned counts are added, so 0 means neither call cleared anything.
		effectivelyClearedValues += theStorage.clearValues(pspElementVector, new Object[] { null, null, null, startDimValue,
				null, null });
		effectivelyClearedValues += theStorage.clearValues(pspElementVector, new Object[] { null, null, endDimValue, null, null,
				null });

		return effectivelyClearedValues;
	}

	/**
	 * Clears everything matched by the vector built for this element and resource; the overload
	 * below passes null as the resource.
	 */
	public int clearResourceValuesFor(Wrapper aPSPElement, Resource aResource) throws DimensionalException {

		Object[] vector = theStorage.getPSPElementVector(aResource, aPSPElement, null, null);

		return theStorage.clear(vector);
	}

	/**
	 * Clears the resource values for a project structure element.
	 * 
	 * @param aPSPElement
	 *            the project structure element which values should be cleared
	 * @return the number of cleared values
	 * @throws DimensionalException
	 *             if an error occurs
	 */
	public int clearResourceValuesFor(AbstractProjectElement aPSPElement) throws DimensionalException {
		return clearResourceValuesFor(aPSPElement, null);
	}
}
