/*
 * Supplies reminder settings for the inherited mail commit reminder flow and offers a static
 * helper that schedules the reminder mails. The mode getters build strings of the form
 * "res=...;receivers=...;" from the activity configuration, falling back to fixed receiver paths
 * when nothing is configured. triggerReminderTasks reads the process instance, activity id and
 * activity count from a worklist entry and queues one scheduler task per reminder date it
 * receives.
 */
package com.cyrarix.project.pos.workflow.mailReminder;

import com.cyrarix.basic.StringServices;
import com.cyrarix.extensions.ewe.jworkflow.interfaces.assignment.WorklistEntry;
import com.cyrarix.extensions.ewe.model.ActivityPerformer;
import com.cyrarix.extensions.ewe.model.WorkflowProcess;
import com.cyrarix.extensions.ewe.model.WorkflowProcessActivity;
import com.cyrarix.extensions.ewe.model.configuration.ConfUtil;
import com.cyrarix.extensions.ewe.performer.PerformerContext;
import com.cyrarix.extensions.ewe.wrap.EWEActivityTask;
import com.cyrarix.extensions.ewe.wrap.WorkflowInstance;
import com.cyrarix.mail.proxy.MailMessage;
import com.cyrarix.project.pos.workflow.mailResponse.MailCommitReminderPerformer;
import com.cyrarix.util.sched.Scheduler;

import java.util.Date;

/**
 * Requests answer and schedules reminder e-mails at the given reminder dates.
 */
public class TriggerMailReminderPerformer extends MailCommitReminderPerformer {

	/** Constant to indicate the performer that an e-mail should be sent. */
	public static String REMINDER_PERFORMER_CLASS_KEY = "ReminderMailPerformer";

	/** Default constructor */
	public TriggerMailReminderPerformer() {
		super();
	}

	/**
	 * Delegates to the super class performer.
	 * 
	 * @see com.cyrarix.extensions.ewe.model.Performer#perform(com.cyrarix.extensions.ewe.jworkflow.interfaces.assignment.WorklistEntry,
	 *      com.cyrarix.extensions.ewe.model.ActivityPerformer,
	 *      com.cyrarix.extensions.ewe.performer.PerformerContext)
	 */
	@Override
	public int perform(WorklistEntry aWLE, ActivityPerformer anActivityPerformer,
						PerformerContext aPerformerContext) {
		// The inherited result is passed back unchanged, so the return codes are the super
		// class's.
		int theResult = super.perform(aWLE, anActivityPerformer, aPerformerContext);

		return theResult;
	}

	/**
	 * Each date is handled on its own: a null date skips only that reminder, and two null dates
	 * schedule nothing. The mode strings are passed through unchanged, and every task is tagged
	 * with REMINDER_PERFORMER_CLASS_KEY.
	 */
	public static void triggerReminderTasks(WorklistEntry aWLE, Date aFirstReminderDate, Date aSecondReminderDate, String aFirstReminderMode, String aSecondReminderMode) {
		WorkflowProcess theWFP  				= aWLE.getWorkflowProcess();
		WorkflowInstance theWFI    				= theWFP.getWorkflowInstance();
		WorkflowProcessActivity theActivity 	= aWLE.getWorkflowProcessActivity();
		String theActivityId   					= theActivity.getModel().getId();
		int theActivityCount   					= theActivity.getCount();

		// send future e-mail reminders
		// -----------------------------
		if (aFirstReminderDate != null) {
			// The activity count goes into the task together with the activity id.
			EWEActivityTask theTask = EWEActivityTask.create(theWFI, theActivityId, theActivityCount, aFirstReminderMode, aFirstReminderDate, REMINDER_PERFORMER_CLASS_KEY);
			Scheduler.getSchedulerInstance().addTask(theTask);				
		}
		if (aSecondReminderDate != null) {
			EWEActivityTask theTask = EWEActivityTask.create(theWFI, theActivityId, theActivityCount, aSecondReminderMode, aSecondReminderDate, REMINDER_PERFORMER_CLASS_KEY);
			Scheduler.getSchedulerInstance().addTask(theTask);				
		}
	}

	/**
	 * The mode string for the first reminder.
	 */
	@Override
	protected String getFirstReminderMode() {
		// For example, if receiverOne is configured as "a,b", this returns
		// "res=firstReminder;receivers=a,b;".
		return "res=firstReminder;" + getFirstReminderReceiver();
	}

	/**
	 * The mode string for the second reminder.
	 */
	@Override
	protected String getSecondReminderMode() {
		return "res=secondReminder;" + getSecondReminderReceiver();
	}

	/**
	 * The first receiver defined here.
	 */
	protected String getFirstReminderReceiver() {
		// The activity configuration is read here, not the performer configuration. The key
		// matches CONF_ACTVITY_REMINDER_RECEIVER_ONE.
		String theReceiver = ConfUtil.getActivityConf(worklistentry, "mailReminder.receiverOne");
		
		if (StringServices.isEmpty(theReceiver)) {
			// With no configured value, the mail goes to the project sponsor and the sponsor
			// representative.
			return "receivers=project.sponsor,project.sponsorRepresentative;";
		}
		else {
			return "receivers=" + theReceiver + ";";				
		}
	}
	
	/**
	 * The second receiver defined here.
	 */
	protected String getSecondReminderReceiver() {
		String theReceiver = ConfUtil.getActivityConf(worklistentry, "mailReminder.receiverTwo");
		
		if (StringServices.isEmpty(theReceiver)) {
			// With no configured value, the second reminder goes only to the responsible person's
			// boss.
			return "receivers=project.responsible.boss;";
		}
		else {
			return "receivers=" + theReceiver + ";";				
		}
	}

	@Override
	public boolean handleResponse(WorkflowInstance aWFI, String anActivityId, String aSubject, String aBody, MailMessage aMessage) {
		// Returns false for every incoming mail, whatever its subject, body or message.
		return false;
	}
}
