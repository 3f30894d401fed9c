/*
 * Completes an activity and advances the workflow along a configured path when a workflow
 * attribute does, or with invers does not, hold a configured value. perform reads path, attribute,
 * value and invers from the activity's performer configuration. It resolves the attribute from the
 * workflow instance, tests it with isCorrectValue and, if the test passes, calls completePath for
 * the current activity. completePath is static and is also called by
 * HandleApprovalResultPerformer.
 */
package com.cyrarix.project.pos.workflow;

import com.cyrarix.basic.StringServices;
import com.cyrarix.extensions.ewe.jworkflow.interfaces.assignment.WorklistEntry;
import com.cyrarix.extensions.ewe.model.Activity;
import com.cyrarix.extensions.ewe.model.ActivityPerformer;
import com.cyrarix.extensions.ewe.model.Configuration;
import com.cyrarix.extensions.ewe.model.EWEWorkflow;
import com.cyrarix.extensions.ewe.model.WorkflowProcess;
import com.cyrarix.extensions.ewe.model.WorkflowProcessActivity;
import com.cyrarix.extensions.ewe.model.configuration.PerformerConfConstants;
import com.cyrarix.extensions.ewe.performer.AbstractPerformer;
import com.cyrarix.extensions.ewe.performer.PerformerContext;
import com.cyrarix.extensions.ewe.wrap.EWEActivityTask;
import com.cyrarix.extensions.ewe.wrap.WorkflowInstance;
import com.cyrarix.knowledge.wrap.list.FastListElement;
import com.cyrarix.util.Utils;

import java.util.Collection;
import java.util.Date;
import java.util.Map;

public class TriggerCompletionPerformer extends AbstractPerformer implements PerformerConfConstants {

	private static final String CONF_PARAM_PATH = "path";

	private static final String CONF_PARAM_ATTRIBUTE = "attribute";

	private static final String CONF_PARAM_VALUE = "value";

	private static final String CONF_PARAM_INVERS = "invers";

	/** @see com.cyrarix.extensions.ewe.performer.Performer#perform(com.cyrarix.extensions.ewe.jworkflow.interfaces.assignment.WorklistEntry, com.cyrarix.extensions.ewe.model.ActivityPerformer, com.cyrarix.extensions.ewe.performer.PerformerContext) */
	@Override
	public int perform(WorklistEntry aWLE, ActivityPerformer anActivityPerformer, PerformerContext aPerformerContext) {
		try {
			WorkflowProcess	theWFP					= aWLE.getWorkflowProcess();
			WorkflowInstance	theWFI					= theWFP.getWorkflowInstance();
			Configuration		theConf					= theWFI.getWorkflow().getConfiguration();
			Activity				theActivity				= aWLE.getWorkflowProcessActivity().getModel();
			String				theActivityId			= theActivity.getId();
			Map<String, String> thePerformerConf		= theConf.getPerformerConfig(theActivityId);
			String[]				thePath					= StringServices.toArray(thePerformerConf.get(CONF_PARAM_PATH));
			String				theAttribute			= thePerformerConf.get(CONF_PARAM_ATTRIBUTE);
			String				theValue				= thePerformerConf.get(CONF_PARAM_VALUE);
			String				theInversString		= thePerformerConf.get(CONF_PARAM_INVERS);
			// An empty or missing invers entry leaves the test uninverted.
			boolean boolInvers 		= false;

			if (!StringServices.isEmpty(theInversString)) {
				boolInvers = Boolean.valueOf(theInversString).booleanValue();
			}

			// The attribute entry is a path that Utils.getValueByPath resolves starting from the
			// workflow instance.
			Object	theAttributeValue	= Utils.getValueByPath(theAttribute, theWFI);
			boolean	theSet				= isCorrectValue(theAttributeValue, theValue);

			// The path is completed when the match result differs from the "invers" flag: a match
			// without invers, or a mismatch with invers, completes it.
			if ( theSet ^ boolInvers ) {
				completePath(thePath, aWLE.getWorkflowProcessActivity().getModel().getId(), theWFP, new Date());
			}

			// Returns 1 whether or not the path was completed; only an exception gives 0.
			return 1;
		} catch (Exception ex) {
			aPerformerContext.put("__exception__", ex);
			aPerformerContext.put("__errormessage__", "Unable to set defaults for " + aWLE.getWorkflowProcess().getInstanceId());

			return 0;
		}
	}

	/**
	 * Compares the resolved attribute with the configured string, depending on the attribute's
	 * runtime type.
	 */
	private boolean isCorrectValue(Object anAttributeValue, String aValue) {
		if(anAttributeValue instanceof Boolean) {
			// The string is parsed with Boolean.valueOf, so "TRUE" matches true and any text other
			// than "true" matches false.
			return Utils.equals(anAttributeValue, Boolean.valueOf(aValue));
		}
		if(anAttributeValue instanceof Collection) {
			Collection theCollection	= (Collection) anAttributeValue;

			// A non-empty collection matches when its first element, cast to FastListElement, has
			// the configured name; later elements are ignored.
			if (!theCollection.isEmpty()) {
				FastListElement theElement	= (FastListElement) theCollection.iterator().next();
				String theName				= theElement.getName();
				return StringServices.equals(theName, aValue);
			}

			// An empty collection matches only an empty configured value.
			return StringServices.isEmpty(aValue);
		}
		return Utils.equals(anAttributeValue, aValue);
	}


	/**
	 * Needs at least one path entry: with an empty array the last index is -1 and the final
	 * createActivity throws ArrayIndexOutOfBoundsException.
	 */
	public static void completePath(String[] thePath, String theActivityToComplete, WorkflowProcess theWFP, Date now) {
		EWEWorkflow theModel = theWFP.getModel();
		
		WorkflowProcessActivity theStartActivity = theWFP.getActivity(theActivityToComplete);
		// The start activity is completed only if it exists and its state is not already 2.
		if(theStartActivity != null && theStartActivity.getState() != 2) {
			theStartActivity.setCompleted();
		}
		
		Date current = now;
		int lengthMinusOne = thePath.length - 1;
		for (int i = 0; i < lengthMinusOne; i++) {
			EWEActivityTask.createActivity(theWFP, theModel, thePath[i], 2, current);
			// Each created activity is one millisecond later than the one before: for path {A, B,
			// C} at time t they get t, t+1 and t+2, keeping their order.
			current = new Date(current.getTime() + 1);
		}
		// The last path entry is created with 0 instead of the 2 used for the entries before it.
		EWEActivityTask.createActivity(theWFP, theModel, thePath[lengthMinusOne], 0, current);
	}
}
