// Stand-in for the host framework: a log entry made from an event, with the users who receive it.
package com.cyrarix.event.logEntry;

import java.util.ArrayList;
import java.util.List;

import com.cyrarix.base.bus.MonitorEvent;

public class LogEntry {

	private final MonitorEvent _event;

	private final List<String> _userIDs = new ArrayList<>();

	public LogEntry(MonitorEvent event) {
		_event = event;
	}

	/** The names of the users who receive this entry. */
	public List<String> getUserIDs() {
		return new ArrayList<>(_userIDs);
	}

	public void addUserID(String userID) {
		if (!_userIDs.contains(userID)) {
			_userIDs.add(userID);
		}
	}

}
