// Stand-in for the host framework: sends events about model changes to the log entry receivers that the settings name (in memory).
package com.cyrarix.event;

import java.util.ArrayList;
import java.util.List;

import com.cyrarix.base.bus.MonitorEvent;
import com.cyrarix.basic.Configuration;
import com.cyrarix.basic.config.SimpleInstantiationContext;
import com.cyrarix.basic.config.TypedConfiguration;
import com.cyrarix.event.logEntry.LogEntryReceiver;
import com.cyrarix.knowledge.wrap.Wrapper;

public class ModelTrackingService {

	/** The type of events about created objects. */
	public static final String EVENT_TYPE_CREATE = "created";

	/** The type of events about modified objects. */
	public static final String EVENT_TYPE_MODIFY = "modified";

	/**
	 * The setting of this class naming the classes of the log entry receivers, separated by commas
	 * ("property.com.cyrarix.event.ModelTrackingService/receivers=&lt;class&gt;,...").
	 */
	public static final String RECEIVERS = "receivers";

	private static final ModelTrackingService INSTANCE = new ModelTrackingService();

	private final List<MonitorEvent> _events = new ArrayList<>();

	private String _receiverNames = "";

	private List<LogEntryReceiver> _receivers = new ArrayList<>();

	public static ModelTrackingService getInstance() {
		return INSTANCE;
	}

	/** Sends an event of the given type about the given object. */
	public static void sendEvent(Wrapper message, Wrapper source, String type) {
		INSTANCE.send(new MonitorEvent(message, source, type));
	}

	/** Sends an event about the creation of the given object. */
	public static void sendCreateEvent(Wrapper message, Wrapper source) {
		sendEvent(message, source, EVENT_TYPE_CREATE);
	}

	/** Sends an event about the modification of the given object. */
	public static void sendModifyEvent(Wrapper message, Wrapper source) {
		sendEvent(message, source, EVENT_TYPE_MODIFY);
	}

	/** Keeps the event and hands it to all receivers, each of which makes a log entry of it. */
	public void send(MonitorEvent event) {
		synchronized (_events) {
			_events.add(event);
		}
		for (LogEntryReceiver receiver : receivers()) {
			receiver.receive(event);
		}
	}

	/** The receivers of the classes the settings name (created when the setting changes). */
	private synchronized List<LogEntryReceiver> receivers() {
		String names = Configuration.getConfiguration(ModelTrackingService.class).getValue(RECEIVERS, "");
		if (!names.equals(_receiverNames)) {
			List<LogEntryReceiver> receivers = new ArrayList<>();
			for (String name : names.split(",")) {
				if (!name.isBlank()) {
					try {
						receivers.add((LogEntryReceiver) SimpleInstantiationContext.CREATE_ALWAYS_FAIL_IMMEDIATELY
							.getInstance(TypedConfiguration.createConfigItemForImplementationClass(Class.forName(name.trim()))));
					} catch (ClassNotFoundException ex) {
						throw new IllegalStateException("Unknown log entry receiver '" + name + "'.", ex);
					}
				}
			}
			_receivers = receivers;
			_receiverNames = names;
		}
		return _receivers;
	}

}
