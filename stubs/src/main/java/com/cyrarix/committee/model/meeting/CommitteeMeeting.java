// Stand-in for the host framework: a meeting of a committee, kept as a wrapper.
package com.cyrarix.committee.model.meeting;

import java.util.Date;

import com.cyrarix.committee.model.committee.Committee;
import com.cyrarix.element.meta.kbbased.AttributedWrapper;
import com.cyrarix.knowledge.objects.KnowledgeObject;
import com.cyrarix.meeting.model.Meeting;

public class CommitteeMeeting extends AttributedWrapper implements Meeting {

	/** Attribute holding the committee that meets. */
	public static final String COMMITTEE = "committee";

	public CommitteeMeeting(KnowledgeObject ko) {
		super(ko);
	}

	@Override
	public Date getStart() {
		return (Date) getValue(START);
	}

	/** The committee that meets. */
	public Committee getCommittee() {
		return (Committee) getValue(COMMITTEE);
	}
}
