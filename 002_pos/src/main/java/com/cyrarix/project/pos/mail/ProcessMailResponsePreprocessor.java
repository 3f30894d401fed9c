/*
 * Finds the workflow activity that an incoming mail answers and passes the mail's subject, body
 * and message to that activity's mail-response performer. getTaskReference first resolves the
 * workflow instance, either from a process number marked in the subject or from the project's
 * running workflow. It then takes the activity id from the subject, or falls back to the single
 * running activity. preprocessMail walks the process agenda for uncompleted activities with that
 * id and logs when none matches. TaskReference carries the instance and activity id between the
 * two methods.
 */
package com.cyrarix.project.pos.mail;

import com.cyrarix.basic.Logger;
import com.cyrarix.basic.StringServices;
import com.cyrarix.basic.TLID;
import com.cyrarix.extensions.ewe.WorkflowServices;
import com.cyrarix.extensions.ewe.mail.MailResponsePerformer;
import com.cyrarix.extensions.ewe.model.ActivityPerformer;
import com.cyrarix.extensions.ewe.model.WorkflowProcess;
import com.cyrarix.extensions.ewe.model.WorkflowProcessActivity;
import com.cyrarix.extensions.ewe.performer.Performer;
import com.cyrarix.extensions.ewe.wrap.WorkflowInstance;
import com.cyrarix.knowledge.wrap.WrapperFactory;
import com.cyrarix.mail.base.MailFolderAware;
import com.cyrarix.mail.base.MailPreprocessor;
import com.cyrarix.mail.proxy.MailMessage;
import com.cyrarix.project.pos.workflow.ProcessSupport;

import java.util.Iterator;

/**
 * {@link MailPreprocessor}, which reads the process and activity identifiers from
 * the mail subject to find the activity, where the email shall be applied. If no
 * activity can be resolved, the email is not handed to any performer.
 */
public class ProcessMailResponsePreprocessor implements MailPreprocessor {
    /**
     * Marker handed to extractIdentifier to find the activity id in the subject; the process
     * marker "id#:" is passed inline instead.
     */
    public static final String ID_PREFIX_ACTIVITY = "a#:";

    @Override
	public boolean preprocessMail(MailMessage aMail, MailFolderAware aProject) {
		// A null reference (no project, no subject, bad process number, no instance) and a
		// reference without a task id both skip handling and fall through to returning true.
		TaskReference theTaskRef = getTaskReference(aMail, aProject);
        if (theTaskRef != null && theTaskRef.getTaskId() != null) {
            WorkflowInstance theWFI = theTaskRef.getWorkflowInstance();
            try {
				WorkflowProcess theProcess = theWFI.getWorkflowProcess();
				String theSubject = aMail.getName();
				String theBody = aMail.getBodyContent();

                boolean processed = false;
				// The whole agenda is walked, so every uncompleted activity whose model id equals
				// the task id is handled, not just the first.
				Iterator theIt = theProcess.getAgenda().iterator();
				while (theIt.hasNext()) {
					WorkflowProcessActivity theWPA = (WorkflowProcessActivity) theIt.next();
					if (theWPA.isCompleted() || !theTaskRef.getTaskId().equals(theWPA.getModel().getId())) {
						continue;
					}

					ActivityPerformer theAP = theWPA.getModel().getPerformer();
					Performer thePerformer = theAP.getPerformer(theWFI);
					if (thePerformer instanceof MailResponsePerformer) {
                        processed = true;
						Logger.info("Received mail (" + theSubject + ") for process #" + theProcess.getId()
								+ " activity: " + theWPA.getModel().getId(), this);
						((MailResponsePerformer) thePerformer).handleResponse(theWFI, theTaskRef.getTaskId(),
                            theSubject, theBody, aMail);
                    } else {
						String theMessage = "Could not handle response mail. Invalid type for performer. "
							+ "Expected MailResponsePerformer, got " + thePerformer.getClass() + ". "
							+ "Process number: " + theProcess.getId() + ", Activity id: " + theTaskRef.getTaskId()
							+ ".";
						Logger.warn(theMessage, this);
                        // The first match with any other performer kind stops the walk, so later
                        // matches are never reached; the mail is still reported as preprocessed.
                        return true;
                    }
                }
                
                if (!processed) {
					Logger.info("Received mail for process #" + theProcess.getId() + " no matching activity found.", this);
                }
            } catch (Exception e) {
				String theMessage =
					"Could not handle response mail. Activity id: " + theTaskRef.getTaskId() + ".";
				Logger.error(theMessage, e, this);
            }
            
        }
        // The result does not depend on whether an activity matched.
        return true;
    }

	protected TaskReference getTaskReference(MailMessage aMessage, MailFolderAware aProject) {
        if (aProject == null) {
            return null;
        }
        
		String theName = aMessage.getName();
        if (theName == null) {
            return null;
        }
        // first resolve the process with the reference id
        String theProcessId = POSMailServerDaemon.extractIdentifier(theName, "id#:");
		WorkflowInstance theWFI;
        // Both a missing and an empty process marker select the project's running workflow
        // instead.
        if (StringServices.isEmpty(theProcessId)) {
			// no process id given, use the running workflow of the project
			theWFI = ProcessSupport.getInstance().getRunningWorkflowInstanceForProject(aProject);
        } else {
			long theId;
			try {
				// A marked value of "42" parses to 42, while "4x2" throws and makes the whole
				// reference null.
				theId = Long.parseLong(theProcessId);
			} catch (NumberFormatException e) {
				Logger.warn("Invalid process id in mail subject: " + theName, this);
				return null;
			}
			TLID theWFIId = WorkflowServices.getWorkflowInstanceId(theId);
			theWFI = (WorkflowInstance) WrapperFactory.getWrapper(theWFIId, "WorkflowInstance");
        }
		if (theWFI == null) {
            return null;
        }

        // Trimming happens only after the process marker was read, so only the activity lookup
        // sees the trimmed subject.
        theName = theName.trim();
        String theRefString = POSMailServerDaemon.extractIdentifier(theName, ID_PREFIX_ACTIVITY);
        // Only a null result triggers the fallback; an empty extracted string is kept as the task
        // id. With no single running activity the id stays null and preprocessMail does nothing.
        if (theRefString == null) {
			// no activity id given, fall back to the single running activity, if any
			WorkflowProcessActivity theWFPA = WorkflowServices.getSingleRunningActivity(theWFI);
			if (theWFPA != null) {
				theRefString = theWFPA.getModel().getId();
			}
        }
		return new TaskReference(theWFI, theRefString);
    }

    /**
     * Pairs the resolved instance with the activity id; both fields are set only in the
     * constructor.
     */
    public static class TaskReference {
        private WorkflowInstance workflowInstance;
        private String taskId;
        public TaskReference(WorkflowInstance aWorkflowInstance, String aTaskId) {
            this.workflowInstance = aWorkflowInstance;
            this.taskId = aTaskId;
        }
        public WorkflowInstance getWorkflowInstance() {
            return this.workflowInstance;
        }
        public String getTaskId() {
            return this.taskId;
        }
    }
}
