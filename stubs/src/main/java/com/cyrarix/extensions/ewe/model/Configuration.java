// Stand-in for the host framework: the configuration of a workflow (process values, and values per activity and per performer), held in maps.
package com.cyrarix.extensions.ewe.model;

import java.util.LinkedHashMap;
import java.util.Map;

public class Configuration {

	private final Map<String, String> _config = new LinkedHashMap<>();

	private final Map<String, Map<String, String>> _activityConfigs = new LinkedHashMap<>();

	private final Map<String, Map<String, String>> _performerConfigs = new LinkedHashMap<>();

	/** The process configuration values (modifiable). */
	public Map<String, String> getConfig() {
		return _config;
	}

	/** The configuration values of the given activity (modifiable); created on first lookup. */
	public synchronized Map<String, String> getActivityConfig(String anActivityId) {
		return _activityConfigs.computeIfAbsent(anActivityId, key -> new LinkedHashMap<>());
	}

	/** The configuration values of the performer of the given activity (modifiable); created on first lookup. */
	public synchronized Map<String, String> getPerformerConfig(String anActivityId) {
		return _performerConfigs.computeIfAbsent(anActivityId, key -> new LinkedHashMap<>());
	}
}
