// Stand-in for the host framework: an entry of the journal: a change of one object, with notes on its attributes.
package com.cyrarix.knowledge.journal;

import java.util.List;

import com.cyrarix.basic.TLID;

public interface JournalEntry {

	/** The identifier of the changed object. */
	TLID getIdentifier();

	/** The table of the changed object. */
	String getType();

	/** The kind of change. */
	int getChangeType();

	/** Adds a note on an attribute of the changed object. */
	void addAttribute(MessageJournalAttributeEntryImpl attribute);

	/** The notes on attributes, in the order they were added. */
	List<MessageJournalAttributeEntryImpl> getAttributes();

}
