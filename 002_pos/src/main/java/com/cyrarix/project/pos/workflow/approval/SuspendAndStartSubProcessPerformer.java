/*
 * Satisfies the workflow engine's Performer interface without doing any work: it reads and changes
 * nothing in the worklist entry, activity performer or context, and it declares no required
 * parameters.
 */
package com.cyrarix.project.pos.workflow.approval;

import com.cyrarix.extensions.ewe.jworkflow.interfaces.assignment.WorklistEntry;
import com.cyrarix.extensions.ewe.model.ActivityPerformer;
import com.cyrarix.extensions.ewe.performer.Performer;
import com.cyrarix.extensions.ewe.performer.PerformerContext;

import java.util.Collection;

/**
 * Performer without any effect; {@link #perform} always returns 0.
 */
public class SuspendAndStartSubProcessPerformer 
	implements Performer 
{

	public int perform(WorklistEntry aWLE,
			ActivityPerformer anActivityPerformer,
			PerformerContext aPerformerContext) {
		return 0;
	}

	public Collection getRequiredInputParameters() {
		// Null, not an empty collection, stands for no required input parameters; the output list
		// below does the same.
		return null;
	}

	public Collection getRequiredOutputParameters() {
		return null;
	}
}
