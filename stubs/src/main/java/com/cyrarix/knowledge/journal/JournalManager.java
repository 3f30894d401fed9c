// Stand-in for the host framework: the journal of changes, held in memory.
package com.cyrarix.knowledge.journal;

import java.util.ArrayList;
import java.util.List;

public class JournalManager {

	private static final JournalManager INSTANCE = new JournalManager();

	private final List<JournalLine> _lines = new ArrayList<>();

	public static JournalManager getInstance() {
		return INSTANCE;
	}

	/** Writes the given line into the journal. */
	public synchronized void journal(JournalLine line) {
		_lines.add(line);
	}
}
