// Stand-in for the host framework: turns events into log entries, stored for the users chosen by getUsersIDsForEntry.
package com.cyrarix.event.logEntry;

import java.util.ArrayList;
import java.util.List;

import com.cyrarix.base.bus.MonitorEvent;
import com.cyrarix.basic.config.InstantiationContext;
import com.cyrarix.basic.config.PolymorphicConfiguration;
import com.cyrarix.knowledge.objects.KnowledgeObject;
import com.cyrarix.knowledge.service.PersistencyLayer;
import com.cyrarix.model.TLObject;

public class LogEntryReceiver {

	/**
	 * The table of the stored log entries: "type" of the event, "message" and "source" (the
	 * identities of the event's objects) and "users" (the names of the users who receive it).
	 */
	public static final String TABLE = "LogEntry";

	/** Configuration of a {@link LogEntryReceiver}. */
	public interface Config extends PolymorphicConfiguration<LogEntryReceiver> {
		// No properties.
	}

	private final Config _config;

	public LogEntryReceiver(InstantiationContext context, Config config) {
		_config = config;
	}

	public Config getConfig() {
		return _config;
	}

	/** Makes a log entry for the given event, for the users this receiver chooses, and stores it. */
	public LogEntry receive(MonitorEvent event) {
		LogEntry entry = new LogEntry(event);
		for (Object userID : getUsersIDsForEntry(event, entry)) {
			entry.addUserID(String.valueOf(userID));
		}
		KnowledgeObject stored = PersistencyLayer.getKnowledgeBase().createKnowledgeObject(TABLE);
		stored.setAttributeValue("type", event.getType());
		stored.setAttributeValue("message", identity(event.getMessage()));
		stored.setAttributeValue("source", identity(event.getSourceObject()));
		stored.setAttributeValue("users", entry.getUserIDs());
		return entry;
	}

	private static Object identity(Object object) {
		return object instanceof TLObject ? ((TLObject) object).tId() : null;
	}

	/** The names of the users who receive the entry; none by default. */
	@SuppressWarnings("rawtypes")
	protected List getUsersIDsForEntry(MonitorEvent event, LogEntry entry) {
		return new ArrayList<>();
	}

}
