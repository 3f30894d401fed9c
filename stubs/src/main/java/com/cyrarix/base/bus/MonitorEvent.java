// Stand-in for the host framework: an event about a model object (the message) caused in the context of a source object.
package com.cyrarix.base.bus;

import java.util.Date;

public class MonitorEvent {

	private final Object _message;

	private final Object _sourceObject;

	private final String _type;

	private final Date _date = new Date();

	public MonitorEvent(Object message, Object sourceObject, String type) {
		_message = message;
		_sourceObject = sourceObject;
		_type = type;
	}

	/** The object the event is about. */
	public Object getMessage() {
		return _message;
	}

	/** The object in whose context the event happened. */
	public Object getSourceObject() {
		return _sourceObject;
	}

	/** The kind of the event (e.g. "created"). */
	public String getType() {
		return _type;
	}

	public Date getDate() {
		return new Date(_date.getTime());
	}

	@Override
	public String toString() {
		return _type + "(" + _message + ", " + _sourceObject + ")";
	}

}
