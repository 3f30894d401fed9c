package com.cyrarix.project.stem.statusReport;

import com.cyrarix.element.structured.wrap.StructuredElementWrapper;

/**
 * Helper class used for select different implementations of status reports
 * of a ProjectObject (milestone, milestone group, task group, ...).
 */
public class StatusReportHelper {

	/** Lazily created singleton */
	private static StatusReportHelper singleton;

	/**
	 * Protected so subclasses can supply other owner handling.
	 */
	protected StatusReportHelper() {
	}
	/**
	 * Get the given owner as {@link StructuredElementWrapper}.
	 *
	 * @param anOwner status report's owner
	 * @return the owner as {@link StructuredElementWrapper}
	 */
	protected StructuredElementWrapper getStructuredElementWrapper(StatusBasedMSRange anOwner) {
		// The cast fails with ClassCastException if the owner is not a StructuredElementWrapper.
		return (StructuredElementWrapper) anOwner;
	}

	public static StatusReportHelper getInstance() {
		// Lazy creation is not synchronized; concurrent first calls may build separate instances.
		if (singleton == null) {
			singleton = new StatusReportHelper();
		}
		return singleton;
	}


}
