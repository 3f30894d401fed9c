/*
 * Reads reminder settings from the performer configuration and the project template instead of
 * fixed values. Each mode string combines the result tag, the configured receivers and, if one is
 * set, a send date attribute. Reminder dates come from an interval value on the project template;
 * for projects flagged with an external sponsor, an "Extern" variant is used when the template
 * defines one. The interval is then passed to the inherited calculateReminderDate.
 */
package com.cyrarix.project.pos.workflow.mailResponse;

import com.cyrarix.basic.StringServices;
import com.cyrarix.element.meta.TemplateAware;
import com.cyrarix.extensions.ewe.jworkflow.interfaces.assignment.WorklistEntry;
import com.cyrarix.extensions.ewe.model.WorkflowProcess;
import com.cyrarix.extensions.ewe.model.configuration.ConfUtil;
import com.cyrarix.knowledge.wrap.Wrapper;
import com.cyrarix.project.pos.workflow.ProcessSupport;
import com.cyrarix.util.Utils;

import java.util.Date;
import java.util.Map;

/**
 * Performer that sends reminder e-mails after intervals configured in the project template.
 */
public class ConfiguredMailCommitReminderPerformer extends MailCommitReminderPerformer {

	public static final String PERFORMER_ID 		    = "ConfiguredMailCommitReminderPerformer";
	
	/** Constructor */
	public ConfiguredMailCommitReminderPerformer() {
		super();
	}

	@Override
	protected String getFirstReminderMode() {
		// The mode has the form "res=firstReminder;receivers=R;date=D". The date part is left out
		// when sendDateOne is not configured.
		return getReminderMode("mailReminder.sendDateOne", "mailReminder.receiverOne", "res=firstReminder;"); 
	}

	@Override
	protected String getSecondReminderMode() {
		return getReminderMode("mailReminder.sendDateTwo", "mailReminder.receiverTwo", "res=secondReminder;"); 
	}

	/** Calculate the mode for sending a reminder. */
	protected String getReminderMode(String aSendDateConf, String aReceiverConf, String aRes) {
		// Both values come from the performer configuration, unlike TriggerMailReminderPerformer,
		// which reads the activity configuration.
		String theSendDateAttribute    = ConfUtil.getPerformerConf(worklistentry, aSendDateConf);
		String theReceivers            = ConfUtil.getPerformerConf(worklistentry, aReceiverConf);
		String theReceiversMode        = "receivers=" + theReceivers + ";";
		
		if (theSendDateAttribute == null) {
			return aRes + theReceiversMode;
		}
		else {
			// For example, send date "dueDate" and receivers "x" give
			// "res=firstReminder;receivers=x;date=dueDate", with no trailing semicolon.
			return aRes + theReceiversMode + "date=" + theSendDateAttribute;	
		}
	}
	
	@Override
	protected String getRequestDateAttribute() {
		String theAttribute = ConfUtil.getPerformerConf(worklistentry, "requestDateAttribute");
		// An empty setting is turned into null, so callers see a single "not configured" value.
		// The same pattern is used for the two getters below.
		if (StringServices.isEmpty(theAttribute)) {
			return null;
		}
		return theAttribute;
	}

	@Override
	protected String getResponseDateAttribute() {
		String theAttribute = ConfUtil.getPerformerConf(worklistentry, "responseDateAttribute");
		if (StringServices.isEmpty(theAttribute)) {
			return null;
		}
		return theAttribute;
	}

	@Override
	protected String getApprovedAttribute() {
		String theAttribute = ConfUtil.getPerformerConf(worklistentry, "approvedAttribute");
		if (StringServices.isEmpty(theAttribute)) {
			return null;
		}
		return theAttribute;
	}

	@Override
	protected String getMessageTemplate(TemplateAware theProject) throws Exception {
		Map thePerformerConf = getPerformerConfiguration();
		String theTemplateAtt = (String) thePerformerConf.get(PERFORMER_CONFIG_TEMPLATE_ATTRIBUTE);
		if (! StringServices.isEmpty(theTemplateAtt)) {
			// The configured file is looked up relative to the project's template. Without a
			// setting this returns null.
			return ProcessSupport.getInstance().getProjectTemplateFileContent(theTemplateAtt, theProject.getTemplate());
		}
		return null;
	}
	
	
	/** The date to send the first reminder. */
	@Override
	protected Date getFirstReminderDate(WorklistEntry aWLE) {
		// The configured value is the name of a template attribute, not an interval itself.
		String theConfiguredAttribute    = ConfUtil.getPerformerConf(aWLE, "mailReminder.timeOne");
		return getValueFromTemplate(aWLE, theConfiguredAttribute);
	}

	/** The date to send the second reminder. */
	@Override
	protected Date getSecondReminderDate(WorklistEntry aWLE) {
		String theConfiguredAttribute    = ConfUtil.getPerformerConf(aWLE, "mailReminder.timeTwo");
		return getValueFromTemplate(aWLE, theConfiguredAttribute);
	}

	private Date getValueFromTemplate(WorklistEntry aWLE, String theConfiguredAttribute) {
		WorkflowProcess theWFP  				= aWLE.getWorkflowProcess();
		// The project is taken from the workflow instance under the inherited template-aware
		// attribute name. A value that is not TemplateAware makes this cast throw.
		TemplateAware theProject 				= (TemplateAware) theWFP.getWorkflowInstance().getValue(getTemplateAwareAttributeName());
		Wrapper theTemplateProject              = theProject.getTemplate();
		Boolean isExternValue = (Boolean) theProject.getValue("externalSponsor");
		// external sponsors use the "Extern" variant of the interval, if the template defines one
		if (Utils.isTrue(isExternValue) && theTemplateProject.tType().getPart(theConfiguredAttribute+"Extern") != null) {
			theConfiguredAttribute = theConfiguredAttribute+"Extern";
		}
		Number         theIntervalValue         = (Number) theTemplateProject.getValue(theConfiguredAttribute);
		// A missing template value gives an interval of 0.
		double         theReminderInterval      = 0;
		if (theIntervalValue != null) {
			theReminderInterval      				= theIntervalValue.doubleValue();
		}
		
		// The chosen interval, for example 3 for a Number value of 3, goes to
		// calculateReminderDate.
		return calculateReminderDate(theReminderInterval);
	}
}
