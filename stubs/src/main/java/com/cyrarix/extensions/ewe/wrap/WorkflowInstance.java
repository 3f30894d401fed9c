// Stand-in for the host framework: the persistent object of a workflow run; holds the run's values, its process and its actor mappings.
package com.cyrarix.extensions.ewe.wrap;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Map.Entry;

import com.cyrarix.element.meta.kbbased.AttributedWrapper;
import com.cyrarix.extensions.ewe.actorMapping.AbstractFrameBasedMappingProvider;
import com.cyrarix.extensions.ewe.actorMapping.FrameBasedMappingProvider;
import com.cyrarix.extensions.ewe.model.WorkflowProcess;
import com.cyrarix.extensions.ewe.performer.PerformerContext;
import com.cyrarix.knowledge.objects.KnowledgeObject;

public class WorkflowInstance extends AttributedWrapper {

	/** The table workflow instances are kept in. */
	public static final String TABLE = "WorkflowInstance";

	/** The attribute holding the process of this instance. */
	public static final String ATTRIBUTE_PROCESS = "workflowProcess";

	private final Map<String, AbstractFrameBasedMappingProvider> _mappingProviders = new LinkedHashMap<>();

	public WorkflowInstance(KnowledgeObject ko) {
		super(ko);
	}

	/** The process of this instance (set when the instance is created). */
	public WorkflowProcess getWorkflowProcess() {
		return (WorkflowProcess) getValue(ATTRIBUTE_PROCESS);
	}

	/** The deployed workflow this instance runs. */
	public Workflow getWorkflow() {
		WorkflowProcess process = getWorkflowProcess();
		return process == null ? null : Workflow.getInstance(process.getModel());
	}

	/** Stores the values of the given context on this instance and starts its process. */
	public void startProcess(PerformerContext aContext) {
		if (aContext != null) {
			for (Entry<String, Object> entry : aContext.entrySet()) {
				setValue(entry.getKey(), entry.getValue());
			}
		}
		WorkflowProcess process = getWorkflowProcess();
		if (process != null) {
			process.start();
		}
	}

	/** The mapping of the given actor to persons for this instance; created on first lookup. */
	public synchronized AbstractFrameBasedMappingProvider getFrameBasedMappingProvider(String anActor) {
		return _mappingProviders.computeIfAbsent(anActor, key -> new FrameBasedMappingProvider());
	}
}
