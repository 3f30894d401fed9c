// Stand-in for the host framework: a workflow model (process definition) of a given id and version, with its activities.
package com.cyrarix.extensions.ewe.model;

import java.util.LinkedHashMap;
import java.util.Map;

public class EWEWorkflow {

	private final String _id;

	private final String _version;

	private final Map<String, Activity> _activities = new LinkedHashMap<>();

	public EWEWorkflow(String id, String version) {
		_id = id;
		_version = version;
	}

	public String getId() {
		return _id;
	}

	public String getVersion() {
		return _version;
	}

	/** The activity of the given id; created on first lookup. */
	public synchronized Activity getActivity(String id) {
		return _activities.computeIfAbsent(id, key -> new Activity(this, key));
	}

	@Override
	public String toString() {
		return _id + "@" + _version;
	}
}
