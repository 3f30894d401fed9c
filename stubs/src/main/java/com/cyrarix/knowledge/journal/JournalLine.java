// Stand-in for the host framework: a line of the journal: the entries written together under one id.
package com.cyrarix.knowledge.journal;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class JournalLine {

	private final String _id;

	private final int _sequence;

	private final Date _date = new Date();

	private final List<JournalEntry> _entries = new ArrayList<>();

	public JournalLine(String id, int sequence) {
		_id = id;
		_sequence = sequence;
	}

	public String getId() {
		return _id;
	}

	public Date getDate() {
		return new Date(_date.getTime());
	}

	public void add(JournalEntry entry) {
		_entries.add(entry);
	}

	public List<JournalEntry> getEntries() {
		return new ArrayList<>(_entries);
	}

	@Override
	public String toString() {
		return _id + "#" + _sequence + " " + _entries;
	}

}
