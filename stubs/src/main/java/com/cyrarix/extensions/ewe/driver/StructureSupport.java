// Stand-in for the host framework: names the model class of the instances of a workflow.
package com.cyrarix.extensions.ewe.driver;

import com.cyrarix.extensions.ewe.model.EWEWorkflow;

public class StructureSupport {

	/** The qualified name of the model class of the given workflow's instances: "workflowId.Instance". */
	public static String getMetaElementName(EWEWorkflow aWorkflow) {
		return aWorkflow.getId() + ".Instance";
	}
}
