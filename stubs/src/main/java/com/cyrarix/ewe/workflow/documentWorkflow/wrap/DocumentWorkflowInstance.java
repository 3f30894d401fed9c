// Stand-in for the host framework: the instance of a document workflow (a workflow instance).
package com.cyrarix.ewe.workflow.documentWorkflow.wrap;

import com.cyrarix.extensions.ewe.wrap.WorkflowInstance;
import com.cyrarix.knowledge.objects.KnowledgeObject;

public class DocumentWorkflowInstance extends WorkflowInstance {

	public DocumentWorkflowInstance(KnowledgeObject ko) {
		super(ko);
	}
}
