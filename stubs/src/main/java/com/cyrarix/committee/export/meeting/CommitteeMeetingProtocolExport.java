// Stand-in for the host framework: collects the values of the protocol of a committee meeting for an office export.
package com.cyrarix.committee.export.meeting;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.cyrarix.committee.model.decision.DecisionMemo;
import com.cyrarix.committee.model.meeting.CommitteeMeeting;
import com.cyrarix.layout.progress.DefaultProgressInfo;
import com.cyrarix.tool.export.AbstractOfficeExportHandler;

/**
 * The export data is a map with the values "meetingName", "meetingStart", "committeeName",
 * "memos" (the names of the selected memos), "issueType" and "taskType" (see
 * {@link #getIssueMEType()}, {@link #getTaskMEType()}).
 */
public class CommitteeMeetingProtocolExport {

	/** The values of the protocol of the given meeting with the given memos, to be filled into the given template. */
	public AbstractOfficeExportHandler.OfficeExportValueHolder export(DefaultProgressInfo aProgress,
			CommitteeMeeting aMeeting, String aTemplateFile, Collection<DecisionMemo> someMemos) {
		Map<String, Object> values = new LinkedHashMap<>();
		values.put("meetingName", aMeeting.getName());
		values.put("meetingStart", aMeeting.getStart());
		values.put("committeeName", aMeeting.getCommittee() == null ? null : aMeeting.getCommittee().getName());
		List<String> memos = new ArrayList<>();
		if (someMemos != null) {
			for (DecisionMemo memo : someMemos) {
				memos.add(memo.getName());
			}
		}
		values.put("memos", memos);
		values.put("issueType", getIssueMEType());
		values.put("taskType", getTaskMEType());
		return new AbstractOfficeExportHandler.OfficeExportValueHolder(aTemplateFile, downloadName(aMeeting, aTemplateFile),
			values);
	}

	/** The qualified name of the type of the issues in the protocol; none by default. */
	protected String getIssueMEType() {
		return null;
	}

	/** The qualified name of the type of the tasks in the protocol; none by default. */
	protected String getTaskMEType() {
		return null;
	}

	private static String downloadName(CommitteeMeeting aMeeting, String aTemplateFile) {
		String name = aMeeting.getName() == null ? "protocol" : aMeeting.getName();
		int dot = aTemplateFile == null ? -1 : aTemplateFile.lastIndexOf('.');
		return dot < 0 ? name : name + aTemplateFile.substring(dot);
	}
}
