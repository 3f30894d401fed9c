package com.cyrarix.project.stem.finalReport;

import com.cyrarix.knowledge.wrap.Wrapper;
import com.cyrarix.knowledge.wrap.list.FastListElement;
import com.cyrarix.tool.state.StatefullElement;

/**
 * Can be implemented by an application class if
 * it should be Possible for the Class to have a FinalReport assigned.
 */
public interface FinalReportHolder extends Wrapper, StatefullElement {

	/**
	 * Test whether this FinalReportHolder is closed or not.
	 * 
	 * @return <code>true</code> if this holder is already closed.
	 */
	public boolean isClosed();
	
	/**
	 * Access the state with which this holder was closed.
	 * 
	 * @return The closed state. Can be null.
	 */
	public FastListElement getClosedState();
	
	/**
	 * Test whether this FinalReportHolder is assigned to a {@link FinalReport}.
	 * @return <code>true</code> if a {@link FinalReport} is assigned.
	 */
	public boolean hasFinalReport();

	/**
	 * Gets the assigned {@link FinalReport}
	 * @return The assigned {@link FinalReport} if any.
	 */
	public FinalReport getFinalReport();
	
	/**
	 * Set a FinalReport for this Holder. If the holder already has a FinalReport assigned, the
	 * given report will replace the old one or if the given report is null, the old one will
	 * be removed.
	 * @param report The report which is appended to this holder or <code>null</code>
	 */
	public void setFinalReport(final FinalReport report);
}
