/*
 * Wraps a final report and exposes its date, closed flag with closed state, holder, lessons
 * learned text, list of project results, and KPI values stored under keys built from the KPI id.
 * Closing writes the flag and state together and reopening clears both. KPI reads go to a
 * calculated KPI when there is one, while writes to calculated KPIs are ignored. Result list
 * changes fetch the list, modify it and write it back as a whole.
 */
package com.cyrarix.project.stem.finalReport;

import com.cyrarix.basic.StringServices;
import com.cyrarix.element.meta.kbbased.AttributedWrapper;
import com.cyrarix.knowledge.objects.KnowledgeObject;
import com.cyrarix.knowledge.wrap.exceptions.WrapperRuntimeException;
import com.cyrarix.knowledge.wrap.list.FastListElement;
import com.cyrarix.project.stem.finalReport.kpi.CalculatedFinalReportKPI;
import com.cyrarix.project.stem.finalReport.kpi.FinalReportKPI;
import com.cyrarix.tool.boundsec.BoundObject;

import java.util.Date;
import java.util.List;

/**
 * This class represents final report. A final report belongs to a
 * {@link FinalReportHolder}, has <code>N</code> {@link ProjectResult}s, a lesson
 * learned and a date.
 */
public class FinalReport extends AttributedWrapper {
	
	/**
	 * This structure name is shared with ProjectResult and is the key under which the factory is
	 * looked up.
	 */
	public static final String STRUCTURE_NAME = "FinalReports";
	
    public static final String ELEMENT_TYPE = "FinalReport";
    /**
     * The factory passes KO_TYPE to createNewWrapper when creating a report.
     */
    public static final String KO_TYPE = "FinalReport";
    /**
     * ProjectResult looks up this meta element to find the reports that refer to it.
     */
    public static final String ME_TYPE = "FinalReportType";
    
    public static final String  CLOSE_STATE_LIST = "project.closed.state";
    
    public static final String ATTRIBUTE_DATE = "date";
    public static final String ATTRIBUTE_CLOSED = "closed";
    public static final String ATTRIBUTE_HOLDER = "holder";

    public static final String ATTRIBUTE_LESSONS_LEARNED = "lessonsLearned";
    public static final String ATTRIBUTE_CLOSED_STATE = "closedState";
	public static final String ATTRIBUTE_RESULTS = "results";
	
	/**
	 * The prefix for the keys of the KPI. The key for a KPI is the prefix and the id
	 * of this kpi.
	 */
	public static final String PREFIX_KPI = "kpi_";
	
	/**
	 * Create wrapper for the given object
	 */
	public FinalReport(KnowledgeObject ko) {
		super(ko);
	}
	
	/**
	 * Set the FinalReports date.
	 * 
	 * @param date
	 *        The final reports date.
	 * @throws IllegalArgumentException
	 *         If given date is null.
	 */
	public void setDate (Date date) {
		// Null is rejected, so a date once set can't be cleared through this method.
		if(date == null) throw new IllegalArgumentException("The date must NOT be null!");
		setValue(ATTRIBUTE_DATE, date);
	}
	
	/**
	 * Get the FinalReports date.
	 * 
	 * @return The date.
	 */
	public Date getDate () {
		return getDate(ATTRIBUTE_DATE);
	}
		
	/**
	 * Test whether this FinalReport is closed.
	 * 
	 * @return <code>true</code> if this FinalReport is closed.
	 */
	public boolean isClosed(){
		return getBooleanValue(ATTRIBUTE_CLOSED);		
	}
	
	/**
	 * Closes this FinalReport to make it read-only.
	 * 
	 * @param closedState
	 *        The closed state.
	 * @throws IllegalArgumentException
	 *         If the closed state is null.
	 */
	public void close(final FastListElement closedState) {
		if(closedState == null) {
			throw new IllegalArgumentException("The close state must not be null.");
		}
		// Flag and state are written together, so a report closed through here always has a state,
		// and reopen resets both.
		setValue(ATTRIBUTE_CLOSED, Boolean.TRUE);
		setValue(ATTRIBUTE_CLOSED_STATE, closedState);
	}
	
	/**
	 * Reopens this FinalReport to make it writable.
	 */
	public void reopen(){
		setValue(ATTRIBUTE_CLOSED, Boolean.FALSE);
		setValue(ATTRIBUTE_CLOSED_STATE, null);
	}

	/**
	 * Return the parent which determines the security.
	 * 
	 * @see com.cyrarix.knowledge.wrap.Wrapper#getSecurityParent()
	 */
	@Override
	public BoundObject getSecurityParent() {
		// Gives null only when the holder is not a BoundObject; getHolder throws first if this
		// wrapper is no longer valid.
		FinalReportHolder holder = getHolder();
		return holder instanceof BoundObject ? (BoundObject) holder : null;
	}
	
	/**
	 * Return the {@link FinalReportHolder} to which this FinalReport belongs.
	 * 
	 * @return The holder.
	 */
	public FinalReportHolder getHolder(){
		final FinalReportHolder holder = (FinalReportHolder) getValue(ATTRIBUTE_HOLDER);
		// An invalid wrapper throws WrapperRuntimeException instead of returning a holder; a
		// missing holder fails the assertion only when assertions are enabled.
		if(!tValid()){
			throw new WrapperRuntimeException();
		}
		assert holder != null;
		return holder;
	}
	
	/**
	 * Sets the holder of this FinalReport.
	 * 
	 * @param holder
	 *        The holder.
	 * @throws IllegalArgumentException
	 *         If the holder is null.
	 */
	public void setHolder(final FinalReportHolder holder) {
		if(holder == null) throw new IllegalArgumentException("The holder cannot be null!");
		setValue(ATTRIBUTE_HOLDER, holder);
	}
	
	/**
	 * Get the lessons learned text from the final report.
	 * 
	 * @return The lessons learned text. Could be empty.
	 */
	public String getLessonLearned(){
		// A missing attribute value is returned as empty text instead of null.
		return StringServices.getEmptyString(getString(ATTRIBUTE_LESSONS_LEARNED));
	}
	
	/**
	 * Set the new lessons learned text.
	 * 
	 * @param lessonLearned The new lesson learned. Could be null to unset it.
	 */
	public void setLessonLearned(final String lessonLearned){
		setValue(ATTRIBUTE_LESSONS_LEARNED, lessonLearned);
	}
	
	/**
	 * Get the assigned results.
	 * 
	 * @return The list of {@link ProjectResult}s.
	 */
	@SuppressWarnings("unchecked")
	public List<ProjectResult> getResults(){
		return (List<ProjectResult>)getValue(ATTRIBUTE_RESULTS);
	}
		
	/**
	 * Set the results of this FinalReport.
	 * 
	 * @param results
	 *        The list of the results.
	 */
	private void setResults(List<ProjectResult> results) {
		setValue(ATTRIBUTE_RESULTS, results);
	}
	
	/**
	 * Add the given ProjectResults to this FinalReport.
	 * 
	 * @param result
	 *        The result to add.
	 */
	public void addResult(ProjectResult result) {
		// The list is written back through setResults so the change is stored as an attribute
		// update; a result already present is added again.
		List<ProjectResult> results = getResults();
		results.add(result);
		setResults(results);
	}

	/**
	 * Remove the given Result from this FinalReport.
	 * 
	 * @param result
	 *        The result to remove.
	 * @return true if the given result was removed, false if that result was
	 *         not contained in this FinalReport.
	 */
	public boolean removeResult(ProjectResult result) {
		List<ProjectResult> results = getResults();
		// Only the first equal element is removed, and the write-back is skipped when nothing was
		// removed.
		boolean contained = results.remove(result);
		if (contained) {
			setResults(results);
		}
		return contained;
	}
	
	/**
	 * Removes all {@link ProjectResult}s from this FinalReport and return them.
	 * 
	 * @return The results which are removed.
	 */
	public List<ProjectResult> removeAllResults() {
		List<ProjectResult> results = getResults();
		// The list read before clearing is returned to the caller, while the attribute itself is
		// set to null.
		setValue(ATTRIBUTE_RESULTS, null);
		
		return results;
	}
	
	/**
	 * Access the closed state of this {@link FinalReport}.
	 * 
	 * @return The closed state or <code>null</code>
	 */
	public FastListElement getClosedState(){
		return (FastListElement) getValue(ATTRIBUTE_CLOSED_STATE);
	}
	
	/**
	 * Returns the value of given KPI.
	 * 
	 * @param kpi
	 *        The KPI of which the value should be determined.
	 * @return The value. Can be null if no value has been set for the given kpi.
	 */
	public Number getValueFor(final FinalReportKPI kpi) {
		// Calculated KPIs compute their value from this report; others read the number stored
		// under the KPI's attribute key, which is null if never set.
		if(kpi instanceof CalculatedFinalReportKPI) {
			CalculatedFinalReportKPI calculatedKPI = (CalculatedFinalReportKPI)kpi;
			return calculatedKPI.getValue(this);
		} else {
			return ((Number) getValue(getAttributeKeyFor(kpi)));
		}
	}
	
	/**
	 * Sets the value of given KPI. If the given KPI is a
	 * {@link CalculatedFinalReportKPI}, the given value will be ignored and
	 * nothing will change.
	 * 
	 * @param kpi
	 *        The KPI for which the value is set.
	 * @param number
	 *        The value for the given KPI.
	 */
	public void setValueFor(final FinalReportKPI kpi, final Number number) {
		if(kpi instanceof CalculatedFinalReportKPI) {
			return;
		} else {
			setValue(getAttributeKeyFor(kpi), number);
		}
	}

	/**
	 * Returns the attribute name to be used for this {@link FinalReport} to set
	 * or get a value of the given {@link FinalReportKPI}.
	 * 
	 * @param kpi
	 *        The KPI for which the attribute name is requested.
	 * @return Never null.
	 */
	protected String getAttributeKeyFor(final FinalReportKPI kpi) {
		// For a KPI with id "cost" the key is "kpi_cost".
		return PREFIX_KPI + kpi.getId();
	}
	
}
