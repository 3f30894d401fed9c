// Stand-in for the host framework: finds the committee meetings linked to business objects.
package com.cyrarix.committee.model.meeting;

import java.util.ArrayList;
import java.util.Collection;

import com.cyrarix.element.meta.AttributeOperations;
import com.cyrarix.element.meta.MetaElementFactory;
import com.cyrarix.meeting.model.Meeting;
import com.cyrarix.model.TLObject;

public class CommitteeMeetingManager {

	private static final CommitteeMeetingManager INSTANCE = new CommitteeMeetingManager();

	public static CommitteeMeetingManager getInstance() {
		return INSTANCE;
	}

	/** The committee meetings linked to the given object (see {@link Meeting#LINKED_OBJECTS}), as a new collection. */
	public Collection<CommitteeMeeting> getLinkedObjects(Object anObject) {
		Collection<CommitteeMeeting> result = new ArrayList<>();
		if (!(anObject instanceof TLObject)) {
			return result;
		}
		for (TLObject referer : AttributeOperations.getReferers((TLObject) anObject,
			MetaElementFactory.getInstance().getGlobalMetaElement("Meeting.all").getPart(Meeting.LINKED_OBJECTS))) {
			if (referer instanceof CommitteeMeeting) {
				result.add((CommitteeMeeting) referer);
			}
		}
		return result;
	}
}
