/*
 * Adapts the inherited mail reminder and response handling to approval sub processes. The
 * overrides change the reminder settings, the mail title and body, and the attribute path to the
 * template holder. They also name "result" as the attribute that receives the approval outcome.
 */
package com.cyrarix.project.pos.workflow.approval;

import com.cyrarix.basic.StringServices;
import com.cyrarix.element.meta.TemplateAware;
import com.cyrarix.extensions.ewe.jworkflow.interfaces.assignment.WorklistEntry;
import com.cyrarix.extensions.ewe.wrap.WorkflowInstance;
import com.cyrarix.knowledge.wrap.Wrapper;
import com.cyrarix.project.pos.stem.project.POSProject;
import com.cyrarix.project.pos.workflow.ProcessSupport;
import com.cyrarix.project.pos.workflow.mailResponse.MailCommitReminderPerformer;

import java.util.Date;
import java.util.Map;

/**
 * Special response performer for approvals
 * 
 */
public class ApprovalMailResponsePerformer extends MailCommitReminderPerformer {

	@Override
	protected String getFirstReminderMode() {
		// The receivers part is the raw receiver configuration entry; when that entry is missing,
		// string concatenation yields "receivers=null;".
		return "res=firstReminder;receivers=" + getReceiverAttributes() + ";";
	}

	/**
	 * Returns the configured receiver attributes.
	 */
	protected String getReceiverAttributes() {
		Map thePerformerConf = getPerformerConfiguration();
		String theValue = (String) thePerformerConf.get("receiver");
		return theValue;
	}

	@Override
	protected String getSecondReminderMode() {
		// Together with the null second reminder date, only the first reminder is configured here.
		return null;
	}

	@Override
	protected String getTitle() throws Exception {
		return super.getTitle() + " (id#:" + this.worklistentry.getWorkflowProcess().getId() + ") (name: "
				+ this.getTemplateAware().getName() + ")";
	}

	@Override
	protected String getTemplateAwareAttributeName() {
		// The "target." prefix makes the inherited attribute path resolve through the instance's
		// target rather than the instance itself.
		return "target." + super.getTemplateAwareAttributeName();
	}

	@Override
	protected String getMessageTemplate(TemplateAware aProject) throws Exception {
		// The aProject argument is not used; the template comes from the project of the target
		// instance, and a missing target or project makes this throw.
		WorkflowInstance	theWFI			= this.worklistentry.getWorkflowInstance();
		String			theType			= (String) theWFI.getValue("type");
		String			theReason		= (String) theWFI.getValue("reason");
		WorkflowInstance	theTarget		= (WorkflowInstance) theWFI.getValue("target");
		POSProject		theProject		= (POSProject) theTarget.getValue("project");
		Wrapper			theTP			= theProject.getTemplate();
		String			theReasonSuffix	= getConfValue("reasonSuffix");

		return ProcessSupport.getInstance().getApprovalMailContent(theType, theReason, theReasonSuffix, theTP);
	}


	protected String determinResponse(String aBody) {
		// Only the first line of the mail body counts as the response, e.g. "yes\nthanks" gives
		// "yes"; the empty string is returned only if splitting yields no lines.
		String[] theLines = StringServices.toArray(aBody, '\n');

		if (theLines.length > 0) {
			return theLines[0];
		}

		return "";
	}

	@Override
	protected String getApprovedAttribute() {
		return "result";
	}

	@Override
	protected Date getSecondReminderDate(WorklistEntry aWLE) {
		return null;
	}
}
