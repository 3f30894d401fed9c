// Stand-in for the host framework: the workflow engine's entry: the deployed workflow models, the performer bindings and committing of worklist entries.
package com.cyrarix.extensions.ewe;

import java.util.LinkedHashMap;
import java.util.Map;

import com.cyrarix.basic.Logger;
import com.cyrarix.extensions.ewe.model.EWEWorkflow;
import com.cyrarix.extensions.ewe.model.WorkflowProcessActivity;
import com.cyrarix.extensions.ewe.performer.Performer;

public class EWEDriver {

	private static final EWEDriver INSTANCE = new EWEDriver();

	private static final WorkflowContext CONTEXT = new WorkflowContext();

	public static EWEDriver getInstance() {
		return INSTANCE;
	}

	/** The deployed workflow models and performer bindings. */
	public static WorkflowContext getWorkflowContext() {
		return CONTEXT;
	}

	/** Completes the given activity, as the user of its worklist entry would. */
	public void commitWorklistEntry(WorkflowProcessActivity anActivity) {
		anActivity.setCompleted();
	}

	/**
	 * The workflow models by id and version, and the performer classes by performer key. A model
	 * is created (as a new version that becomes the active one) on first lookup.
	 */
	public static class WorkflowContext {

		private final Map<String, Map<String, EWEWorkflow>> _versions = new LinkedHashMap<>();

		private final Map<String, EWEWorkflow> _active = new LinkedHashMap<>();

		private final Map<String, Class<? extends Performer>> _performers = new LinkedHashMap<>();

		/** The models by workflow id, each a map from version to model (a copy). */
		public synchronized Map<String, Map<String, EWEWorkflow>> getWorkflowVersions() {
			Map<String, Map<String, EWEWorkflow>> result = new LinkedHashMap<>();
			for (Map.Entry<String, Map<String, EWEWorkflow>> entry : _versions.entrySet()) {
				result.put(entry.getKey(), new LinkedHashMap<>(entry.getValue()));
			}
			return result;
		}

		/** The active version of the workflow of the given id; version "1" is created on first lookup. */
		public synchronized EWEWorkflow getActiveWorkflow(String anId) {
			EWEWorkflow result = _active.get(anId);
			return result != null ? result : getWorkflow(anId, "1");
		}

		/** The model of the given id and version; created on first lookup and then the active one. */
		public synchronized EWEWorkflow getWorkflow(String anId, String aVersion) {
			Map<String, EWEWorkflow> versions = _versions.computeIfAbsent(anId, key -> new LinkedHashMap<>());
			EWEWorkflow result = versions.get(aVersion);
			if (result == null) {
				result = new EWEWorkflow(anId, aVersion);
				versions.put(aVersion, result);
				_active.put(anId, result);
			}
			return result;
		}

		/** Binds the given performer key to a performer class (with a public no-argument constructor). */
		public synchronized void setPerformerClass(String aKey, Class<? extends Performer> aClass) {
			_performers.put(aKey, aClass);
		}

		/**
		 * A new performer for the given key: of the class bound to it, or else of the class the key
		 * names; <code>null</code> (with an error logged) if there is none.
		 */
		public Performer newPerformer(String aKey) {
			Class<? extends Performer> performerClass;
			synchronized (this) {
				performerClass = _performers.get(aKey);
			}
			try {
				if (performerClass == null) {
					performerClass = Class.forName(aKey).asSubclass(Performer.class);
				}
				return performerClass.getDeclaredConstructor().newInstance();
			} catch (ReflectiveOperationException | ClassCastException ex) {
				Logger.error("No performer for key '" + aKey + "'.", ex, WorkflowContext.class);
				return null;
			}
		}
	}
}
