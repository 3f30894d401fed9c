package com.cyrarix.project.stem.effort;

import com.cyrarix.perf.DimensionalException;
import com.cyrarix.project.stem.effort.line.EffortLine;
import com.cyrarix.project.stem.effort.store.EffortStorage;
import com.cyrarix.project.stem.project.AbstractProjectElement;

import java.util.Date;

/**
 * Service interface to access the effort values of {@link EffortLine}s in the
 * {@link EffortStorage}.
 */
public interface EffortValueAccess {

	/**
	 * Reads the single cell for the given type and month at the line's revision.
	 */
	public Double getValue(EffortLine line, EffortStorage.TYPE type, Date period);

	/**
	 * A null value removes the cell; the cached ist sum is kept in step.
	 */
	public void storeIst(EffortLine line, Double ist, Date period) throws DimensionalException;

	/**
	 * Sets the plan sum and redistributes it evenly over the project months.
	 */
	public void storePlan(EffortLine line, Double plan) throws DimensionalException;

	/**
	 * A null value removes the cell and falls back to the latest earlier rest.
	 */
	public void storeRest(EffortLine line, Double rest, Date period) throws DimensionalException;

	public double sum(EffortLine line, EffortStorage.TYPE type);

	public double sum(EffortLine line, EffortStorage.TYPE type, Date start, Date end);

	public void delete(AbstractProjectElement project) throws DimensionalException;

	/**
	 * Deletes the {@link EffortStorage} values for the given {@link EffortLine}.
	 */
	public void delete(EffortLine line) throws DimensionalException;

	/**
	 * Moves the stored values of the {@link EffortLine} to its current coordinates.
	 */
	public void updateValues(EffortLine line) throws DimensionalException;

	/**
	 * Calculate plan values for an {@link EffortLine} for every month the {@link EffortLine} is
	 * involved. It will just override the corresponding values.
	 * 
	 * @param line
	 *        The {@link EffortLine} for which the plan values are calculated.
	 * @see #interpolatePlanSum(AbstractProjectElement project)
	 */
	public void interpolatePlanSum(EffortLine line) throws DimensionalException;

	/**
	 * Calculates the plan values of all {@link EffortLine}s of the given project element.
	 * 
	 * @param project
	 *        The project element.
	 */
	public void interpolatePlanSum(AbstractProjectElement project) throws DimensionalException;

	@SuppressWarnings("javadoc")
	public Object[] searchPreviousRest(EffortLine line);

	public void recalculateCachedValues(AbstractProjectElement project);
}
