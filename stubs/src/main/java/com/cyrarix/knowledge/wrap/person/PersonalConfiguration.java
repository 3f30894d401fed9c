// Stand-in for the host framework: the settings stored for one person, kept in memory.
package com.cyrarix.knowledge.wrap.person;

import java.util.HashMap;
import java.util.Map;

import com.cyrarix.util.TLContext;

public class PersonalConfiguration {

	private static final Map<Person, PersonalConfiguration> CONFIGURATIONS = new HashMap<>();

	/** The settings of the current user (one shared set if no user is set). */
	public static synchronized PersonalConfiguration getPersonalConfiguration() {
		Person person = TLContext.getContext().getCurrentPersonWrapper();
		return CONFIGURATIONS.computeIfAbsent(person, p -> new PersonalConfiguration());
	}

	private final Map<String, Object> _values = new HashMap<>();

	public synchronized Object getJSONValue(String key) {
		return _values.get(key);
	}

	public synchronized void setJSONValue(String key, Object value) {
		if (value == null) {
			_values.remove(key);
		} else {
			_values.put(key, value);
		}
	}

}
