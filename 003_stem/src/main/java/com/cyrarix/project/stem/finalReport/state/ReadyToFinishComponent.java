package com.cyrarix.project.stem.finalReport.state;

import com.cyrarix.tool.state.ElementState;

/**
 * Component that knows the {@link ElementState}s required before finishing.
 */
public interface ReadyToFinishComponent {

	/**
	 * @return The states to {@link ElementState}s the FinalReportHolder needs to change before its
	 *         OrganisationUnit is ready to finish.
	 */
	public ElementState[] getReadyToFinishStates();
}
