/*
 * Applies configured assignments to workflow data, then picks the result code for the activity.
 * perform reads the activity's performer configuration and passes every "set:" entry to
 * setAttribute. It then takes the code from the "return" entry or, failing that, from the activity
 * mode and the worklistRelevant setting. setAttribute converts the configured string into a value
 * that fits the attribute's type, with a separate path for a project's state. perform catches any
 * exception from either step and reports it through the performer context with code 0.
 */
package com.cyrarix.project.pos.workflow;

import com.cyrarix.basic.Logger;
import com.cyrarix.basic.StringServices;
import com.cyrarix.dob.ex.NoSuchAttributeException;
import com.cyrarix.element.meta.AttributeOperations;
import com.cyrarix.element.meta.ChangeAware;
import com.cyrarix.extensions.ewe.jworkflow.interfaces.assignment.WorklistEntry;
import com.cyrarix.extensions.ewe.model.Activity;
import com.cyrarix.extensions.ewe.model.ActivityPerformer;
import com.cyrarix.extensions.ewe.model.Configuration;
import com.cyrarix.extensions.ewe.model.configuration.ConfUtil;
import com.cyrarix.extensions.ewe.model.configuration.PerformerConfConstants;
import com.cyrarix.extensions.ewe.performer.AbstractPerformer;
import com.cyrarix.extensions.ewe.performer.PerformerContext;
import com.cyrarix.extensions.ewe.wrap.WorkflowInstance;
import com.cyrarix.knowledge.wrap.Wrapper;
import com.cyrarix.model.TLStructuredTypePart;
import com.cyrarix.project.stem.project.Project;
import com.cyrarix.tool.state.ElementState;
import com.cyrarix.tool.state.StateManager;

import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;

/**
 * Performer to set default values on an {@link Project} for an {@link WorklistEntry}.
 * 
 */
public class ProjectStatePerformer extends AbstractPerformer implements PerformerConfConstants {

    /** Parameter value if the actions are completed and the activity set to finished. */
    public static final String CONF_RETURN_VALUE_COMPLETE = "complete";

    /** Parameter value if the actions are completed and the activity set to skipped. */
    public static final String CONF_RETURN_VALUE_SKIP = "skip";

    /** ID of this performer. */
    public static final String PERFORMER_ID = "ProjectStatePerformer";

    /** Prefix the parameter indicating that a value should be set */
    public static final String CONF_PREFIX_SET = "set:";

    /** Parameter defining the return value of this performer. */
    public static final String CONF_RETURN = "return";

    /** @see com.cyrarix.extensions.ewe.performer.Performer#perform(com.cyrarix.extensions.ewe.jworkflow.interfaces.assignment.WorklistEntry, com.cyrarix.extensions.ewe.model.ActivityPerformer, com.cyrarix.extensions.ewe.performer.PerformerContext) */
    @Override
    public int perform(WorklistEntry aWLE, ActivityPerformer anActivityPerformer, PerformerContext aPerformerContext) {
        try {
            WorkflowInstance theWFI = aWLE.getWorkflowProcess().getWorkflowInstance();
            Configuration theConf = theWFI.getWorkflow().getConfiguration();
            Activity theActivity = aWLE.getWorkflowProcessActivity().getModel();
            String theActivityId = theActivity.getId();
            @SuppressWarnings("unchecked")
            Map<String, String> thePerformerConf = theConf.getPerformerConfig(theActivityId);
            for (Iterator theIt = thePerformerConf.entrySet().iterator(); theIt.hasNext();) {
                Map.Entry theEntry = (Map.Entry) theIt.next();
                String theKey = (String) theEntry.getKey();
                String theValue = (String) theEntry.getValue();
                // Only keys with the set: prefix are assignments; the return entry and any other
                // key are skipped here.
                if (theKey.startsWith(CONF_PREFIX_SET)) {
                    // Only the first dot splits root from attribute: "set:project.state" targets
                    // attribute "state" of the instance value "project", while "set:a.b.c" targets
                    // attribute "b.c" of "a".
                    int theRootSeparatorIndex = theKey.indexOf('.');
                    Wrapper theAttributed;
                    String theAttributeName;
                    if (theRootSeparatorIndex > 0) {
                        String theRoot = theKey.substring(CONF_PREFIX_SET.length(), theRootSeparatorIndex);
                        theAttributeName = theKey.substring(theRootSeparatorIndex + 1);
                        // If the instance holds no value for the root, null reaches setAttribute,
                        // which logs a warning and skips the entry.
                        theAttributed = (Wrapper) theWFI.getValue(theRoot);
                    }
                    else {
                        theAttributeName = theKey.substring(CONF_PREFIX_SET.length());
                        // Without a dot the attribute is set on the workflow instance itself, e.g.
                        // "set:state" sets "state" on theWFI.
                        theAttributed = theWFI;
                    }
                    // Entries applied before a failing one are not undone by this method; the
                    // catch block only reports the failure.
                    setAttribute(theAttributed, theAttributeName, theValue);
                }
            }
            String theConfReturn = (String) thePerformerConf.get(CONF_RETURN);
            // A return value other than skip or complete is ignored and falls through to the
            // default below.
            if (!StringServices.isEmpty(theConfReturn)) {
                if (CONF_RETURN_VALUE_SKIP.equals(theConfReturn)) {
                    return 3;
                }
                else if (CONF_RETURN_VALUE_COMPLETE.equals(theConfReturn)) {
                    return 1;
                }
            }
            // if even normal return return type is unknown, look at some more attributes to provide a
            // working default
            String theWorklistRelevant = ConfUtil.getActivityConf(aWLE, "worklistRelevant");
            // Boolean.valueOf accepts "true" in any letter case; a missing or other value counts
            // as false.
            boolean isWorklistRelevant = theWorklistRelevant != null ? Boolean.valueOf(theWorklistRelevant)
                    .booleanValue() : false;
            // Code 3 comes only when the activity mode is 7 and the activity is worklist relevant
            // at the same time; every other case ends with 1.
            if ((theActivity.getMode() == 7) && isWorklistRelevant) {
                return 3;
            }
            return 1;
        }
        catch (Exception ex) {
            // The caller sees code 0, with the exception and message stored in the context instead
            // of thrown.
            aPerformerContext.put("__exception__", ex);
            aPerformerContext.put("__errormessage__",
                    "Unable to set defaults for " + aWLE.getWorkflowProcess().getInstanceId());
            return 0;
        }
    }

    /**
     * Converts the configured string to the attribute's value type and stores it; an unknown
     * attribute or unsupported type throws, which perform turns into code 0.
     */
    private void setAttribute(Wrapper anAttributed, String anAttributeName, String aValue) throws Exception {
        if (anAttributed == null) {
            Logger.warn("No attributed given to set attribute " + anAttributeName + " to value " + aValue + ".",
                    ProjectStatePerformer.class);
            return;
        }
        // A Project's state goes through its own setter, with an ElementState looked up by name;
        // "state" on any other wrapper goes through the type lookup below.
        if (StringServices.equals("state", anAttributeName) && (anAttributed instanceof Project)) {
            Project theProject = (Project) anAttributed;
            ElementState theStateToSet = StateManager.getManager().getState(aValue);
            // notifyPreChange runs before setState so change listeners receive the new state
            // before it is applied.
            if (theProject instanceof ChangeAware) {
                ((ChangeAware) theProject).notifyPreChange("state", theStateToSet);
            }
            theProject.setState(theStateToSet);
        } else {
            TLStructuredTypePart theMA = anAttributed.tType().getPart(anAttributeName);
            if (theMA == null) {
                throw new NoSuchAttributeException("No attribute " + anAttributeName + " in type "
                        + anAttributed.tType());
            }
            Object theValue;
            // Classification attributes receive a one-element list holding the classification
            // element whose name equals the configured string.
            if (AttributeOperations.isClassificationAttribute(theMA)) {
                theValue =
                        Collections.singletonList(AttributeOperations.getClassificationList(theMA).getElementByName(aValue));
            }
            else if (AttributeOperations.isTextAttribute(theMA)) {
                theValue = aValue;
            }
            else if (AttributeOperations.isDateAttribute(theMA)) {
                // The match ignores letter case; for any other string the warning is logged and
                // null is stored, which clears the attribute.
                if ("now".equalsIgnoreCase(aValue)) {
                    theValue = new Date();
                }
                else {
                    // Only "now" is supported as date value.
                    Logger.warn("Could not parse value to set: " + aValue, ProjectStatePerformer.class);
                    theValue = null;
                }
            }
            else {
                // Attributes of any type other than classification, text and date are rejected.
                throw new IllegalArgumentException("Could not handle '" + aValue + "' for attribute '"
                        + anAttributeName + "'. Attribute tybe not supported.");
            }
            anAttributed.setValue(anAttributeName, theValue);
        }
    }
}
