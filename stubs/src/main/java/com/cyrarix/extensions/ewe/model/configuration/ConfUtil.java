// Stand-in for the host framework: reads values of a workflow's configuration (process, activity and performer values).
package com.cyrarix.extensions.ewe.model.configuration;

import com.cyrarix.extensions.ewe.jworkflow.interfaces.assignment.WorklistEntry;
import com.cyrarix.extensions.ewe.model.Configuration;
import com.cyrarix.extensions.ewe.wrap.Workflow;

public class ConfUtil {

	/** The value of the given key in the performer configuration of the entry's activity. */
	public static String getPerformerConf(WorklistEntry aWLE, String aKey) {
		return configuration(aWLE).getPerformerConfig(aWLE.getWorkflowProcessActivityID()).get(aKey);
	}

	/** The value of the given key in the configuration of the entry's activity. */
	public static String getActivityConf(WorklistEntry aWLE, String aKey) {
		return configuration(aWLE).getActivityConfig(aWLE.getWorkflowProcessActivityID()).get(aKey);
	}

	/** The value of the given key in the process configuration of the given workflow. */
	public static String getProcessConf(Workflow aWorkflow, String aKey) {
		return aWorkflow.getConfiguration().getConfig().get(aKey);
	}

	private static Configuration configuration(WorklistEntry aWLE) {
		return aWLE.getWorkflowInstance().getWorkflow().getConfiguration();
	}
}
