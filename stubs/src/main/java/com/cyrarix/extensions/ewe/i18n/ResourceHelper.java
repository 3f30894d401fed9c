// Stand-in for the host framework: the internationalized names of workflow activities.
package com.cyrarix.extensions.ewe.i18n;

import com.cyrarix.basic.util.ResKey;
import com.cyrarix.extensions.ewe.model.Activity;
import com.cyrarix.extensions.ewe.model.EWEWorkflow;
import com.cyrarix.util.Resources;

public class ResourceHelper {

	/** The name of the given activity of the given workflow (key "ewe.workflow.id.version.activity.activityId"). */
	public static String getNameFor(EWEWorkflow aWorkflow, Activity anActivity) {
		return Resources.getInstance().getString(ResKey.legacy("ewe.workflow." + aWorkflow.getId() + "."
			+ aWorkflow.getVersion() + ".activity." + anActivity.getId()));
	}
}
