/*
 * Committee meeting component whose protocol export uses the POS-specific protocol exporter, so
 * POS risk item types appear in the generated document.
 */
package com.cyrarix.project.pos.layout.meeting;

import com.cyrarix.basic.config.ConfigurationException;
import com.cyrarix.basic.config.InstantiationContext;
import com.cyrarix.committee.layout.meeting.CommitteeMeetingComponent;
import com.cyrarix.committee.model.decision.DecisionMemo;
import com.cyrarix.committee.model.meeting.CommitteeMeeting;
import com.cyrarix.layout.progress.DefaultProgressInfo;
import com.cyrarix.tool.export.AbstractOfficeExportHandler;

import java.util.Collection;

/**
 * {@link CommitteeMeetingComponent} will generate special {@link POSMeetingProtocolExport}.
 */
public class POSCommitteeMeetingComponent extends CommitteeMeetingComponent {

	/**
	 * Creates a new {@link POSCommitteeMeetingComponent}.
	 */
	public POSCommitteeMeetingComponent(InstantiationContext context, CommitteeMeetingComponent.Config aAtts)
			throws ConfigurationException {
		super(context, aAtts);
	}

	/**
	 * A new exporter is created for each call and fills the component's template file with the
	 * meeting, the progress information and the selected decision memos.
	 */
	protected AbstractOfficeExportHandler.OfficeExportValueHolder getProtocolValueHolder(DefaultProgressInfo aProgress,
			CommitteeMeeting aMeeting, Collection<DecisionMemo> selectedMemos) {
		return new POSMeetingProtocolExport().export(aProgress, aMeeting, getTemplateFile(), selectedMemos);
	}

}
