// Stand-in for the host framework: turns events into log entries for the users chosen by getUsersIDsForEntry.
package com.cyrarix.event.logEntry;

import java.util.ArrayList;
import java.util.List;

import com.cyrarix.base.bus.MonitorEvent;
import com.cyrarix.basic.config.InstantiationContext;
import com.cyrarix.basic.config.PolymorphicConfiguration;

public class LogEntryReceiver {

	/** Configuration of a {@link LogEntryReceiver}. */
	public interface Config extends PolymorphicConfiguration<LogEntryReceiver> {
		// No properties.
	}

	private final Config _config;

	private final List<LogEntry> _entries = new ArrayList<>();

	public LogEntryReceiver(InstantiationContext context, Config config) {
		_config = config;
	}

	public Config getConfig() {
		return _config;
	}

	/** Makes a log entry for the given event, for the users this receiver chooses, and keeps it. */
	public LogEntry receive(MonitorEvent event) {
		LogEntry entry = new LogEntry(event);
		for (Object userID : getUsersIDsForEntry(event, entry)) {
			entry.addUserID(String.valueOf(userID));
		}
		synchronized (_entries) {
			_entries.add(entry);
		}
		return entry;
	}

	/** The entries made so far. */
	public List<LogEntry> getEntries() {
		synchronized (_entries) {
			return new ArrayList<>(_entries);
		}
	}

	/** The names of the users who receive the entry; none by default. */
	@SuppressWarnings("rawtypes")
	protected List getUsersIDsForEntry(MonitorEvent event, LogEntry entry) {
		return new ArrayList<>();
	}

}
