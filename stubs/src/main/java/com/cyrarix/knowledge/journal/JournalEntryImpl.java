// Stand-in for the host framework: an entry of the journal (object, table, kind of change, notes on attributes).
package com.cyrarix.knowledge.journal;

import java.util.ArrayList;
import java.util.List;

import com.cyrarix.basic.TLID;

public class JournalEntryImpl implements JournalEntry {

	private final TLID _identifier;

	private final String _type;

	private final int _changeType;

	private final List<MessageJournalAttributeEntryImpl> _attributes = new ArrayList<>();

	public JournalEntryImpl(TLID identifier, String type, int changeType) {
		_identifier = identifier;
		_type = type;
		_changeType = changeType;
	}

	@Override
	public TLID getIdentifier() {
		return _identifier;
	}

	@Override
	public String getType() {
		return _type;
	}

	@Override
	public int getChangeType() {
		return _changeType;
	}

	@Override
	public void addAttribute(MessageJournalAttributeEntryImpl attribute) {
		_attributes.add(attribute);
	}

	@Override
	public List<MessageJournalAttributeEntryImpl> getAttributes() {
		return new ArrayList<>(_attributes);
	}

	@Override
	public String toString() {
		return _type + ":" + _identifier + " (" + _changeType + ") " + _attributes;
	}

}
