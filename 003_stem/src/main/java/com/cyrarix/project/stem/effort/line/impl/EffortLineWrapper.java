package com.cyrarix.project.stem.effort.line.impl;

import com.cyrarix.knowledge.objects.KnowledgeObject;
import com.cyrarix.project.stem.effort.line.EffortLine;
import com.cyrarix.tool.execution.ExecutableState;

/**
 * This is the implementation class for the wrapper <code>EffortLine</code>.
 * 
 */
public class EffortLineWrapper extends EffortLineImpl implements EffortLine {
    
	public EffortLineWrapper (KnowledgeObject ko){
	  super(ko);
	}
    /** 
     * @return calculates the PlanSum in Days
     * */
	public Double calculateSumPlanDays() {
		// Computed from the current planSum and dayFactor; the stored planSumDays attribute is
		// neither read nor written here.
		return inDays(this.getDayFactor(), this.getPlanSum());
	}
	
    /** 
     * @return calculates the IstSum in Days
     * */
	public Double calculateSumIstDays() {
		return inDays(this.getDayFactor(), this.getIstSum());
	}
	
    /** 
     * @return calculates the Actual Rest in Days
     * */
	public Double calculateActualRestDays() {
		return inDays(this.getDayFactor(), this.getRestActual());
	}
	
	/**
	 * converts to days
	 * 
	 * @param dayFactor
	 *        the number of units per day
	 * @param value
	 *        the value to convert
	 * @return the value in days, or <code>null</code> if one of the arguments is <code>null</code>
	 */
	private Double inDays(Double dayFactor, Double value) {
		// The division is not guarded: a dayFactor of 0 gives Infinity, or NaN when value is also
		// 0. Example: value 16.0 and dayFactor 8.0 give 2.0 days.
		if (dayFactor == null || value == null)
			return null;
		else
			return Double.valueOf( value.doubleValue() / dayFactor.doubleValue() );
	}

   
    @Override
    public ExecutableState isDeletable() {
		// Every effort line is reported as deletable, whatever its state.
		return ExecutableState.EXECUTABLE;
	}
    
    

}
