// Stand-in for the host framework: creates workflow instances with their processes and answers questions about running ones.
package com.cyrarix.extensions.ewe;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import com.cyrarix.basic.TLID;
import com.cyrarix.element.meta.MetaElementFactory;
import com.cyrarix.extensions.ewe.driver.StructureSupport;
import com.cyrarix.extensions.ewe.model.EWEWorkflow;
import com.cyrarix.extensions.ewe.model.WorkflowProcess;
import com.cyrarix.extensions.ewe.model.WorkflowProcessActivity;
import com.cyrarix.extensions.ewe.performer.PerformerContext;
import com.cyrarix.extensions.ewe.wrap.WorkflowInstance;
import com.cyrarix.knowledge.objects.KnowledgeObject;
import com.cyrarix.knowledge.service.PersistencyLayer;
import com.cyrarix.model.TLClass;

public class WorkflowServices {

	private static final AtomicLong NEXT_PROCESS_ID = new AtomicLong(1);

	private static final Map<Long, WorkflowProcess> PROCESSES = new ConcurrentHashMap<>();

	/**
	 * Creates an instance of the active version of the given workflow, with the given name and
	 * values, and its process; starts the process if asked to.
	 */
	public static WorkflowInstance createWorkflowInstance(String aWorkflowId, String aName, Object aCaller,
			Map<String, ?> someValues, boolean doStart) {
		EWEWorkflow model = EWEDriver.getWorkflowContext().getActiveWorkflow(aWorkflowId);
		KnowledgeObject ko = PersistencyLayer.getKnowledgeBase().createKnowledgeObject(WorkflowInstance.TABLE,
			instanceType(model));
		WorkflowInstance result = (WorkflowInstance) ko.getWrapper();
		WorkflowProcess process = new WorkflowProcess(NEXT_PROCESS_ID.getAndIncrement(), model, result, aName);
		PROCESSES.put(process.getId(), process);
		result.setValue(WorkflowInstance.ATTRIBUTE_PROCESS, process);
		result.setValue("name", aName);
		PerformerContext context = PerformerContext.getInstance(aCaller, someValues, null);
		for (Map.Entry<String, Object> entry : context.entrySet()) {
			result.setValue(entry.getKey(), entry.getValue());
		}
		if (doStart) {
			result.startProcess(context);
		}
		return result;
	}

	/**
	 * The model class of the instances of the given workflow: a sub class of the class
	 * "WorkflowInstance", whose objects are {@link WorkflowInstance}s.
	 */
	private static TLClass instanceType(EWEWorkflow aModel) {
		MetaElementFactory factory = MetaElementFactory.getInstance();
		TLClass base = factory.getGlobalMetaElement(WorkflowInstance.TABLE);
		synchronized (base) {
			if (base.getImplementationClass() == null) {
				base.setImplementationClass(WorkflowInstance.class);
			}
		}
		TLClass result = factory.getGlobalMetaElement(StructureSupport.getMetaElementName(aModel));
		result.addGeneralization(base);
		return result;
	}

	/** The identifier of the instance of the process with the given number; <code>null</code> if unknown. */
	public static TLID getWorkflowInstanceId(long aProcessId) {
		WorkflowProcess process = PROCESSES.get(aProcessId);
		return process == null ? null : process.getWorkflowInstance().getID();
	}

	/** The one open activity of the instance's process; <code>null</code> if there is none or more than one. */
	public static WorkflowProcessActivity getSingleRunningActivity(WorkflowInstance aWFI) {
		return aWFI == null ? null : getSingleRunningActivity(aWFI.getWorkflowProcess());
	}

	/** The one open activity of the given process; <code>null</code> if there is none or more than one. */
	public static WorkflowProcessActivity getSingleRunningActivity(WorkflowProcess aProcess) {
		if (aProcess == null) {
			return null;
		}
		WorkflowProcessActivity result = null;
		for (WorkflowProcessActivity activity : aProcess.getAgenda()) {
			if (!activity.isCompleted()) {
				if (result != null) {
					return null;
				}
				result = activity;
			}
		}
		return result;
	}

	/** The ids of the persons the given actor is mapped to in the given instance. */
	public static Collection<String> getUserIdsForActor(WorkflowInstance aWFI, String anActor) {
		return new ArrayList<>(aWFI.getFrameBasedMappingProvider(anActor).getPersonsOfTopFrame());
	}
}
