/*
 * Meeting protocol export for POS that supplies the risk item subtypes used for issues and tasks.
 */
package com.cyrarix.project.pos.layout.meeting;

import com.cyrarix.committee.export.meeting.CommitteeMeetingProtocolExport;

/**
 * The {@link POSMeetingProtocolExport} class represents an ExportUtil for the Meeting Protocol
 * export of the Project Office (POS).
 */
public class POSMeetingProtocolExport extends CommitteeMeetingProtocolExport {

	/**
	 * The issue type name is riskItem.issue, and the task type name below is riskItem.activity.
	 */
	protected String getIssueMEType() {
		return "riskItem.issue";
	}

	protected String getTaskMEType() {
		return "riskItem.activity";
	}
	
}
