/*
 * Sends reminder mails for a workflow activity by specialising an info-mail performer. During
 * init, a "mode" string from the performer context is split into settings that give the receiver
 * attribute paths, a resource key suffix and an attribute path for the send date. The suffix
 * decides whether first or second reminder content is used when the message template is chosen.
 * After the inherited send, perform stamps the current date on the workflow instance and commits
 * it.
 */
package com.cyrarix.project.pos.workflow.mailResponse;

import com.cyrarix.basic.Logger;
import com.cyrarix.basic.StringServices;
import com.cyrarix.element.meta.TemplateAware;
import com.cyrarix.extensions.ewe.jworkflow.interfaces.assignment.WorklistEntry;
import com.cyrarix.extensions.ewe.model.ActivityPerformer;
import com.cyrarix.extensions.ewe.model.configuration.ConfUtil;
import com.cyrarix.extensions.ewe.performer.PerformerContext;
import com.cyrarix.extensions.ewe.wrap.WorkflowInstance;
import com.cyrarix.knowledge.wrap.Wrapper;
import com.cyrarix.project.pos.workflow.ProcessSupport;
import com.cyrarix.util.Utils;

import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class ReminderMailPerformer extends InfoMailPerformer {

	/**
	 * Getting the resource key suffix by this id.
	 */
	public static final String MODE_RES = "res";
	
	/**
	 * Getting the list of receiver paths from this id.
	 */
	public static final String MODE_RECEIVERS = "receivers";

	/**
	 * Getting the attribute path for storing the date of reminder send.
	 */
	public static final String MODE_DATE = "date";

	/**
	 * Char by which this values are separated.
	 */
	public static final char MODE_INFIX = ';';
	
	private String reminderDatePath;
	
	private String receivers;
	
	private boolean isFirstReminder;
	
	@Override
	protected void init(WorklistEntry aWLE, ActivityPerformer anActivityPerformer, PerformerContext aPerformerContext)
			throws Exception {
		super.init(aWLE, anActivityPerformer, aPerformerContext);
		// get the additional params
		String theMode = (String) aPerformerContext.get("mode");
		// An empty or missing mode yields an empty map, leaving the date path, receivers and
		// suffix all null. For example, "res=firstReminder;receivers=x;date=y" gives receivers "x"
		// and date path "y".
		Map theModeConf = getMap(theMode);
		reminderDatePath = (String) theModeConf.get(MODE_DATE);
		receivers = (String) theModeConf.get(MODE_RECEIVERS);
		String theResSuffix = (String) theModeConf.get(MODE_RES);
		// Only the exact suffix "firstReminder" marks a first reminder. Any other suffix, or none,
		// selects second reminder content.
		if ("firstReminder".equals(theResSuffix)) {
			isFirstReminder = true;
		} else {
			isFirstReminder = false;
			
		}
		resourcekeyPrefix = resourcekeyPrefix.append(theResSuffix);
	}
	
	
	/**
	 * Parses "key=value" entries separated by {@link #MODE_INFIX} into a map.
	 */
	private Map getMap(String aString) {
		if (StringServices.isEmpty(aString)) {
			return Collections.EMPTY_MAP;
		}
		Map theResult = new HashMap();
		String[] theEntries = StringServices.toArray(aString,MODE_INFIX);
		for (int i=0;i<theEntries.length;i++) {
			String theEntry = theEntries[i];
			// Each entry must contain '='. Without one, indexOf returns -1 and substring(0, -1)
			// throws. Only the first '=' splits, so "a=b=c" maps "a" to "b=c". A repeated key
			// keeps its last value.
			int theIndex = theEntry.indexOf('=');
			String theKey = theEntry.substring(0,theIndex);
			String theValue = theEntry.substring(theIndex+1);
			theResult.put(theKey,theValue);
		}  
		return theResult;
	}
	
	
	@Override
	protected Collection getReceivers() throws Exception { 
		return getMailAddressesFromAttributes(this.receivers);
	}
	
	@Override
	protected String getMessageTemplate(TemplateAware aProject) throws Exception {
		Wrapper theTemplateProject = aProject.getTemplate();
		String theAttributeName;
		// A template attribute name configured on the performer takes precedence over the built-in
		// reminder content.
		if (isFirstReminder) {
			theAttributeName = ConfUtil.getPerformerConf(worklistentry, "mailReminder.contentOne");
		} else {
			theAttributeName = ConfUtil.getPerformerConf(worklistentry, "mailReminder.contentTwo");
		}
		String theResult;
		// Without a configured name, default content is looked up by the activity's model id.
		if (StringServices.isEmpty(theAttributeName)) {
			if (isFirstReminder) {
				theResult = ProcessSupport.getInstance().getFirstReminderMailContent(worklistentry.getWorkflowProcessActivity().getModel().getId(), theTemplateProject);
			} else {
				theResult = ProcessSupport.getInstance().getSecondReminderMailContent(worklistentry.getWorkflowProcessActivity().getModel().getId(), theTemplateProject);
			}
		} else {
			theResult = ProcessSupport.getInstance().getProjectTemplateFileContent(theAttributeName, theTemplateProject);
		}
		return theResult;
	}
	
	@Override
	public int perform(WorklistEntry aWLE, ActivityPerformer anActivityPerformer, PerformerContext aPerformerContext) {
		// The mail is sent first. The date is stored only when the context holds no
		// "__exception__" entry and a date path was configured.
		int theResult = super.perform(aWLE, anActivityPerformer, aPerformerContext);
		Object anException = aPerformerContext.get("__exception__");
		if (anException == null && !StringServices.isEmpty(reminderDatePath)) {
			WorkflowInstance theWFI = worklistentry.getWorkflowProcess().getWorkflowInstance();
			Utils.setValueByPath(reminderDatePath, theWFI, new Date());
			if (!theWFI.getKnowledgeBase().commit()) {
				Logger.error("Could not set reminder send date for process " + worklistentry.getWorkflowProcess().getId(),
						this);
				// A failed commit overrides the superclass result with 0.
				return 0;
			}
		}
		return theResult;
	}
	
	@Override
	protected TemplateAware getTemplateAware() {
		TemplateAware theTA = (TemplateAware) Utils.getValueByPath(getTemplateAwareAttributeName(), worklistentry.getWorkflowProcess().getWorkflowInstance());
		// If the attribute is not set directly on the instance, the same name is retried under the
		// "target." path.
		if (theTA == null) {
			theTA = (TemplateAware) Utils.getValueByPath("target." + getTemplateAwareAttributeName(), worklistentry.getWorkflowProcess().getWorkflowInstance());
		}
		return theTA;
	} 

}
