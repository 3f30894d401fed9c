// Stand-in for the host framework: the code the workflow engine calls for an activity; answers a result code.
package com.cyrarix.extensions.ewe.performer;

import java.util.Collection;

import com.cyrarix.extensions.ewe.jworkflow.interfaces.assignment.WorklistEntry;
import com.cyrarix.extensions.ewe.model.ActivityPerformer;

public interface Performer {

	int perform(WorklistEntry aWLE, ActivityPerformer anActivityPerformer, PerformerContext aPerformerContext);

	/** The names of the context values this performer reads. */
	Collection getRequiredInputParameters();

	/** The names of the context values this performer writes. */
	Collection getRequiredOutputParameters();
}
