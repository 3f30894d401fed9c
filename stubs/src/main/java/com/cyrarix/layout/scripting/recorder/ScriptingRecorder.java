// Stand-in for the host framework: records user actions as scripts; remembers the form members excluded from recording.
package com.cyrarix.layout.scripting.recorder;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

import com.cyrarix.layout.form.FormMember;

public class ScriptingRecorder {

	private static final Set<FormMember> DONT_RECORD = Collections.synchronizedSet(Collections.newSetFromMap(new WeakHashMap<>()));

	/**
	 * Excludes the given member from recording.
	 */
	public static void annotateAsDontRecord(FormMember member) {
		DONT_RECORD.add(member);
	}

	/**
	 * Whether user actions are recorded (switched on by the system property
	 * "com.cyrarix.scripting.recorder").
	 */
	public static boolean isEnabled() {
		return Boolean.getBoolean("com.cyrarix.scripting.recorder");
	}
}
