// Stand-in for the host framework: a dated meeting, kept as a wrapper; it may be linked to business objects.
package com.cyrarix.meeting.model;

import java.util.Date;

import com.cyrarix.knowledge.wrap.Wrapper;

public interface Meeting extends Wrapper {

	/** Attribute holding the start of the meeting. */
	String START = "start";

	/** Attribute holding the business objects (e.g. projects, org units) the meeting is linked to. */
	String LINKED_OBJECTS = "linkedObjects";

	/** The start of the meeting. */
	Date getStart();
}
