// Stand-in for the host framework: sends events about model changes to the registered receivers (in memory).
package com.cyrarix.event;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

import com.cyrarix.base.bus.MonitorEvent;
import com.cyrarix.knowledge.wrap.Wrapper;

public class ModelTrackingService {

	/** The type of events about created objects. */
	public static final String EVENT_TYPE_CREATE = "created";

	/** The type of events about modified objects. */
	public static final String EVENT_TYPE_MODIFY = "modified";

	private static final ModelTrackingService INSTANCE = new ModelTrackingService();

	private final List<Consumer<MonitorEvent>> _receivers = new CopyOnWriteArrayList<>();

	private final List<MonitorEvent> _events = new ArrayList<>();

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

	/** Keeps the event and hands it to all receivers. */
	public void send(MonitorEvent event) {
		synchronized (_events) {
			_events.add(event);
		}
		for (Consumer<MonitorEvent> receiver : _receivers) {
			receiver.accept(event);
		}
	}

}
