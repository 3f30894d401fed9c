/*
 * Applies the outcome of an approval to the process that started it and records that outcome in
 * the project journal. perform gathers result, type and response from the approval instance and
 * finds a user name for the journal. It passes these to the static handleResponse together with a
 * fixed special path. handleResponse first acts on the super process, depending on the approval
 * kind and result, then writes the journal entry in every case.
 */
package com.cyrarix.project.pos.workflow.approval;

import com.cyrarix.basic.StringServices;
import com.cyrarix.extensions.ewe.EWEDriver;
import com.cyrarix.extensions.ewe.WorkflowServices;
import com.cyrarix.extensions.ewe.jworkflow.interfaces.assignment.WorklistEntry;
import com.cyrarix.extensions.ewe.model.ActivityPerformer;
import com.cyrarix.extensions.ewe.model.WorkflowProcess;
import com.cyrarix.extensions.ewe.model.WorkflowProcessActivity;
import com.cyrarix.extensions.ewe.performer.Performer;
import com.cyrarix.extensions.ewe.performer.PerformerContext;
import com.cyrarix.extensions.ewe.wrap.WorkflowInstance;
import com.cyrarix.knowledge.journal.JournalEntry;
import com.cyrarix.knowledge.journal.JournalEntryImpl;
import com.cyrarix.knowledge.journal.JournalLine;
import com.cyrarix.knowledge.journal.JournalManager;
import com.cyrarix.knowledge.journal.MessageJournalAttributeEntryImpl;
import com.cyrarix.knowledge.service.KBUtils;
import com.cyrarix.knowledge.wrap.person.PersonManager;
import com.cyrarix.layout.ResPrefix;
import com.cyrarix.project.pos.workflow.ProcessSupport;
import com.cyrarix.project.pos.workflow.TriggerCompletionPerformer;
import com.cyrarix.project.stem.project.Project;
import com.cyrarix.util.Resources;
import com.cyrarix.util.Utils;

import java.util.Collection;
import java.util.Date;

/**
 * Performer to handle the result of the approval in the main process, when the sub-processes are
 * already stopped.
 * 
 */
public class HandleApprovalResultPerformer implements Performer {

	/** @see com.cyrarix.extensions.ewe.performer.Performer#perform(com.cyrarix.extensions.ewe.jworkflow.interfaces.assignment.WorklistEntry, com.cyrarix.extensions.ewe.model.ActivityPerformer, com.cyrarix.extensions.ewe.performer.PerformerContext) */
	@Override
	public int perform(WorklistEntry                 aWLE,
			               ActivityPerformer    anActivityPerformer,
			               PerformerContext     aPerformerContext) {
		WorkflowInstance	theWFI			=	aWLE.getWorkflowInstance();
		Boolean				theResult		= (Boolean) theWFI.getValue("result");
		String				theType			= (String) theWFI.getValue("type");
		// The journal name is the lock holder of the last HandleResult activity instance, or the
		// current person when that lock id is empty.
		String 				theLogId 		= theWFI.getWorkflowProcess().getActivity("HandleResult").getLastInstance().getLockId();
		if(StringServices.isEmpty(theLogId)) {
			theLogId = PersonManager.getManager().getCurrentPerson().getName();
		}
		String				theResponse		= (String) theWFI.getValue("response");
		
		// A missing response becomes an empty string so the journal text does not show null.
		if(theResponse == null) { theResponse = ""; }
		
		handleResponse(theWFI, aWLE.getWorkflowProcessActivityID(), theType, theResult, theResponse, getSpecialPath(), theLogId);
		
		return 1;
	}

	/**
	 * The type has the form "kind" or "kind@action", for example "approval@commit"; the default
	 * branch commits the super process's activity only for the action "commit".
	 */
	public static void handleResponse(
			WorkflowInstance theWFI, String anActivityId,
			String theType, Boolean theResult, String theResponse,
			String[] aSpecialPath, String theLogId) {
		/* 
		 * first handle the process involved by this response
		 */ 		
		String[] theTypeParts = StringServices.split(theType, '@');
		// The super process receives the state changes and also supplies the project that is
		// journaled below.
		WorkflowInstance theSuperWFI = SubProcessSupport.getInstance().getSuperProcess(theWFI);
		WorkflowProcess theSuperProcess = theSuperWFI.getWorkflowProcess();

		// The affirmation kind, and any super process whose state is not 3, skip the state
		// changes; the journal is still written.
		if (!"affirmation".equals(theTypeParts[0])) {
			if (theSuperProcess.getState() == 3) {
				if (Utils.isTrue(theResult)) {
					// The running activity is read before the branch and used by the special and
					// default branches.
					WorkflowProcessActivity theWFPA = WorkflowServices.getSingleRunningActivity(theSuperWFI);
					if ("approvalReset".equals(theTypeParts[0])) {
						Project        theProject = (Project) theSuperWFI.getValue("project");
						// For approvalReset a new process of the same model is started on the
						// project before the current super process is stopped.
						ProcessSupport.getInstance().startWorkflowProcess(
								theProject,
								HandleApprovalResultPerformer.class,
								theSuperProcess.getModel().getId(),
								true);
						theSuperProcess.stop();
					}
					else if ("approvalSpecial".equals(theTypeParts[0])) {
						theSuperProcess.resume();
						// The running activity is completed and the process moves along
						// aSpecialPath, which perform sets to the single activity
						// ManuellerProzess.
						TriggerCompletionPerformer.completePath(aSpecialPath, theWFPA.getModel().getId(), theSuperProcess, new Date());
					}
					else if ("approvalStop".equals(theTypeParts[0])) {
						// do nothing for this process to remain in current state
					}
					else {
						theSuperProcess.resume();
						// "approval@commit" splits into {"approval", "commit"}, so the running
						// activity's worklist entry is committed; plain "approval" only resumes.
						if(theTypeParts.length > 1 && "commit".equals(theTypeParts[1])) {
							EWEDriver.getInstance().commitWorklistEntry(theWFPA);
						}
					}
				}
				else {
					// On a result that is not true, every kind except approvalResume resumes the
					// super process.
					if ("approvalResume".equals(theTypeParts[0])) {
						// do nothing for this process, since it is already runnung
					}
					else {
						theSuperProcess.resume();
					}
				}
			}
		}
		
		/* 
		 * Now handle logging and recording of the response
		 */
		Resources       	theRes       	= Resources.getInstance();
        Project             theProject   	= (Project) theSuperWFI.getValue("project");
		JournalEntry		theEntry		= new JournalEntryImpl(KBUtils.getWrappedObjectName(theProject), theProject.tTable().getName(), 10);
		ResPrefix			theJournalPrefix	= SubProcessSupport.getInstance().getProjectJournalMessagePrefix();
		
		// The result text is looked up under the key result.true, result.false or, for a null
		// result, result.null.
		theEntry.addAttribute(
				new MessageJournalAttributeEntryImpl(
						theRes.getString(theJournalPrefix.key("response")), theProject.tTable().getName(), "approval",
						theRes.getString(theJournalPrefix.key("approvalResponse"))
							+ "\n" + theRes.getString(theJournalPrefix.key("result"))
							+ ": " + theRes.getString(theJournalPrefix.append("result.").key(String.valueOf(theResult)))
							+ "\n" + theRes.getString(theJournalPrefix.key("response"))
							+ ": " + theResponse));
		
		JournalLine theLine = new JournalLine(theLogId, 1);
		theLine.add(theEntry);
		JournalManager.getInstance().journal(theLine);
	}

	private String[] getSpecialPath() {
		return new String[] { "ManuellerProzess" };
	}

	/** @see com.cyrarix.extensions.ewe.performer.Performer#getRequiredInputParameters() */
	@Override
	public Collection getRequiredInputParameters() {
		// Both required parameter methods return null rather than a collection.
		return null;
	}

	/** @see com.cyrarix.extensions.ewe.performer.Performer#getRequiredOutputParameters() */
	@Override
	public Collection getRequiredOutputParameters() {
		return null;
	}
}
