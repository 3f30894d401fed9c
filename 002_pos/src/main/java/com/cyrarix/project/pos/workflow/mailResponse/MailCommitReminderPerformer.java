package com.cyrarix.project.pos.workflow.mailResponse;

import com.cyrarix.basic.Logger;
import com.cyrarix.basic.StringServices;
import com.cyrarix.basic.config.ApplicationConfig;
import com.cyrarix.contact.business.PersonContact;
import com.cyrarix.element.meta.TemplateAware;
import com.cyrarix.extensions.ewe.EWEDriver;
import com.cyrarix.extensions.ewe.jworkflow.interfaces.assignment.WorklistEntry;
import com.cyrarix.extensions.ewe.mail.MailResponse;
import com.cyrarix.extensions.ewe.mail.MailResponsePerformer;
import com.cyrarix.extensions.ewe.model.ActivityPerformer;
import com.cyrarix.extensions.ewe.model.WorkflowProcess;
import com.cyrarix.extensions.ewe.model.WorkflowProcessActivity;
import com.cyrarix.extensions.ewe.model.configuration.PerformerConfConstants;
import com.cyrarix.extensions.ewe.performer.PerformerContext;
import com.cyrarix.extensions.ewe.wrap.WorkflowInstance;
import com.cyrarix.knowledge.wrap.Wrapper;
import com.cyrarix.knowledge.wrap.person.Person;
import com.cyrarix.knowledge.wrap.person.PersonManager;
import com.cyrarix.mail.proxy.Attachements;
import com.cyrarix.mail.proxy.MailMessage;
import com.cyrarix.project.pos.stem.project.POSProject;
import com.cyrarix.project.pos.workflow.ProcessSupport;
import com.cyrarix.project.pos.workflow.mailReminder.TriggerMailReminderPerformer;
import com.cyrarix.util.Utils;

import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.mail.Address;
import javax.mail.internet.InternetAddress;

public abstract class MailCommitReminderPerformer extends InfoMailPerformer implements MailResponsePerformer,
		PerformerConfConstants {

	public static final String CONFIG_PERFORMER_DATE_SEND_ATTRIBUTE = "requestDateAttribute";

	public static final String CONFIG_PERFORMER_DATE_RECEIVED_ATTRIBUTE = "responseDateAttribute";

	public static final String CONFIG_PERFORMER_APPROVED_ATTRIBUTE = "approvedAttribute";

	public static final String CONFIG_PERFORMER_APPROVED_BY_ATTRIBUTE = "approvedByAttribute";

	public static final String CONFIG_PERFORMER_REASON_SUFFIX = "reasonSuffix";

	public static final String PERFORMER_CONFIG_FORWARD = "forward";

	public static final String RIMINDER_RES_PREFIX = "res=";

	public static final String REMINDER_RECEIVERS_PREFIX = "receivers=";

	public static final String MODE_ELEMENT_SEPARATOR = ";";

	public static final String FIRST_REMINDER_RES = RIMINDER_RES_PREFIX + "firstReminder" + MODE_ELEMENT_SEPARATOR;

	public static final String SECOND_REMINDER_RES = RIMINDER_RES_PREFIX + "secondReminder" + MODE_ELEMENT_SEPARATOR;

	public static final String FIRST_REMINDER_RECEIVERS = REMINDER_RECEIVERS_PREFIX
		+ "project.sponsor,project.sponsorRepresentative" + MODE_ELEMENT_SEPARATOR;

	public static final String SECOND_REMINDER_RECEIVERS = REMINDER_RECEIVERS_PREFIX
		+ "project.responsible.boss" + MODE_ELEMENT_SEPARATOR;

	private boolean alwaysHandleResponse;

	/**
	 * Gets the message template from the template of the project, falling back to the default
	 * template.
	 */
	@Override
	protected String getMessageTemplate(TemplateAware aProject) throws Exception {
		Wrapper theTemplateProject = aProject.getTemplate();
		String theResult = 
			ProcessSupport.getInstance().getRequestMailContent(
				worklistentry.getWorkflowProcessActivity().getModel().getId(),
				theTemplateProject);
		if(theResult == null){
			theResult = super.getMessageTemplate(aProject);
		}
		return theResult;
	}

	@Override
    protected int getReturnCodeForSuccess() {
        return 3;
    }

	@Override
    protected void init(WorklistEntry aWLE, ActivityPerformer aAnActivityPerformer,
			PerformerContext aPerformerContext) throws Exception {
		super.init(aWLE, aAnActivityPerformer, aPerformerContext);

		this.alwaysHandleResponse = false;
		String theValue = (String) this.getPerformerConfiguration().get("alwaysHandleResponse");
		if (!StringServices.isEmpty(theValue)) {
			this.alwaysHandleResponse = Boolean.valueOf(theValue).booleanValue();
		}
	}

	/**
	 * Sends message and sets date when it is send.<br>
	 * If there is already a date, the message is not send again and the node continues with the
	 * next tasks.
	 */
	@Override
    public int perform(WorklistEntry aWLE, ActivityPerformer anActivityPerformer, PerformerContext aPerformerContext) {
		String theRequestDateAttribute;
		WorkflowInstance theWFI;
		try {
			init(aWLE, anActivityPerformer, aPerformerContext);

			WorkflowProcess theWFP = aWLE.getWorkflowProcess();

			theRequestDateAttribute = getRequestDateAttribute();
			theWFI = theWFP.getWorkflowInstance();

			if (theRequestDateAttribute != null) {
				Date theDate = (Date) Utils.getValueByPath(theRequestDateAttribute, theWFI);
				if (theDate != null) {

					return 3;
				}
			}
		} catch (Exception ex) {
			Logger.error("Unable to check reminder mail tasks for " + aWLE.getWorkflowProcess().getId(), ex, this);
			return 3;
		}

		int theResult = super.perform(aWLE, anActivityPerformer, aPerformerContext);
		if (theResult == getReturnCodeForSuccess() && theRequestDateAttribute != null) {
			Utils.setValueByPath(theRequestDateAttribute, theWFI, new Date());
		}
		if (theResult == 3) {
			Date theFirstReminder = getFirstReminderDate(aWLE);
			Date theSecondReminder = getSecondReminderDate(aWLE);
			TriggerMailReminderPerformer.triggerReminderTasks(aWLE, theFirstReminder, theSecondReminder,
				getFirstReminderMode(), getSecondReminderMode());
		}
		return theResult;
	}

	protected Date getFirstReminderDate(WorklistEntry aWLE) {
		POSProject theProject = (POSProject) getTemplateAware();
		Wrapper theTemplateProject = theProject.getTemplate();
		double theReminderInterval =
			ProcessSupport.getInstance().getFirstReminder(aWLE, theProject, theTemplateProject);

		return calculateReminderDate(theReminderInterval);
	}

	protected Date getSecondReminderDate(WorklistEntry aWLE) {
		POSProject theProject = (POSProject) getTemplateAware();
		Wrapper theTemplateProject = theProject.getTemplate();
		double theReminderInterval =
			ProcessSupport.getInstance().getSecondReminder(aWLE, theProject, theTemplateProject);

		return calculateReminderDate(theReminderInterval);
	}

	/**
	 * Gets the first reminder mode.
	 */
	protected abstract String getFirstReminderMode();

	/**
	 * Gets the second reminder mode.
	 */
	protected abstract String getSecondReminderMode();

	protected String getRequestDateAttribute() {
		return getConfValue(CONFIG_PERFORMER_DATE_SEND_ATTRIBUTE);
	}

	protected String getResponseDateAttribute() {
		return getConfValue(CONFIG_PERFORMER_DATE_RECEIVED_ATTRIBUTE);
	}

	protected String getApprovedAttribute() {
		return getConfValue(CONFIG_PERFORMER_APPROVED_ATTRIBUTE);
	}

	protected String getApprovedByAttribute() {
		return getConfValue(CONFIG_PERFORMER_APPROVED_BY_ATTRIBUTE);
	}

	@Override
    public boolean handleResponse(WorkflowInstance aWFI, String anActivityId, String aSubject, String aBody,
			MailMessage aMessage) {

		try {
			WorkflowProcess theWFP = aWFI.getWorkflowProcess();
			WorkflowProcessActivity theWFPA = theWFP.getActivity(anActivityId);
			// ignore missing activities
			if (theWFPA == null) {
				return true;
			}
			// create worklist entry for committing this activity
			init(new WorklistEntry(theWFPA), null, null);
			// ignore already completed ones (unless configured otherwise)
			if (theWFPA.isCompleted() && !this.alwaysHandleResponse) {
				return true;
			}

			// check if the sender of the message has right to commit this activity
			Collection theReceivers = getValidSenderAddresses();
			boolean validFrom = false;
			Address[] theFrom = aMessage.getMessage().getFrom();
	
			for (Address theAddress : theFrom) {
				if (theAddress instanceof InternetAddress
					&& containsIgnoreCase(theReceivers, ((InternetAddress) theAddress).getAddress().toLowerCase())) {

					PersonContact theSender = getPersonByEmail(((InternetAddress) theAddress).getAddress());
					String theAttribute = this.getApprovedByAttribute();
					if (!StringServices.isEmpty(theAttribute) && theSender != null) {
						Utils.setValueByPath(theAttribute, aWFI, theSender);
					}

					validFrom = true;
					break;
				}
			}

			if (!validFrom) {
				String theMessage = "Attempt to respond with an invalid sender. Process id:" + theWFP.getId() + " "
					+ "Expected sender: " + StringServices.toString(theReceivers, ",") + " " + "Actual sender: "
					+ StringServices.toString(theFrom, ',') + ".";
				Logger.warn(theMessage, this);
				return true;
			}

			// do the real content processing
			boolean doCommit = processContent(aWFI, anActivityId, aSubject, aBody, aMessage);

			if (doCommit) {
				// set date when the response was received
				String theRequestDateAttribute = this.getResponseDateAttribute();
				if (theRequestDateAttribute != null) {
					Utils.setValueByPath(theRequestDateAttribute, aWFI, new Date());
				}

				EWEDriver.getInstance().commitWorklistEntry(theWFPA);
			}

			boolean success = aWFI.getKnowledgeBase().commit();

			sendForward(aWFI, anActivityId, aSubject, aBody, aMessage);

			return success;

		} catch (Exception e) {
			Logger.error("Unable to handle response.", e, this);
			try {
				aWFI.getKnowledgeBase().rollback();
				return true;
			} catch (Exception e1) {
				Logger.error("Unable to rollback actions from MailCommitReminder", e1, this);
				return true;
			}
		}
	}

	protected Collection getValidSenderAddresses() throws Exception {
		return getReceivers();
	}

	private PersonContact getPersonByEmail(String anEmailAddress) {
		List<Person> thePersons = PersonManager.getManager().getAllAlivePersons();
		for (Person thePerson : thePersons) {
			if (Utils.equals(thePerson.getExternalMail(), anEmailAddress)) {
				return PersonContact.getPersonContact(thePerson);
			}
		}

		return null;
	}

	private boolean containsIgnoreCase(Collection someStrings, String aString) {
		if (someStrings != null && aString != null) {
			for (Iterator theIt = someStrings.iterator(); theIt.hasNext();) {
				String theElement = (String) theIt.next();
				if (aString.equalsIgnoreCase(theElement)) {
					return true;
				}
			}
			return false;
		} else {
			return false;
		}
	}

	private void sendForward(WorkflowInstance aWFI, String anActivityId, String aSubject, String aBody, MailMessage aMessage) throws Exception {
		Attachements theAttachements = aMessage.getAttachements();
		Collection theForward = getForward();
		if (theForward != null && !theForward.isEmpty()) {
			sendMail(getForwardSubject(aSubject), getForwardBody(aBody), getSender(), null, theForward, null, null,
				theAttachements == null ? null : theAttachements.attachements);
		}
	}

	protected Collection getForward() throws Exception {		
		Map thePerformerConf = this.getPerformerConfiguration();
        String theValue = (String) thePerformerConf.get(PERFORMER_CONFIG_FORWARD);
        if (theValue != null) {
            return this.getMailAddressesFromConfiguredAttributes(PERFORMER_CONFIG_FORWARD);
        }
        return this.getCC();
	}

	private String getForwardBody(String aBody) {
		// The given body is forwarded without modification.
		return aBody;
	}

	private String getForwardSubject(String aSubject) {
		return "FW: " + aSubject;
	}

	/**
	 * Returns always HTML type.
	 */
	@Override
    protected String getType() {
		return "text/html";
	}

	/**
	 * This method parses the mail content (aBody).<br>
	 * It looks in the {@link MailResponse} configuration for the options of the activity ID and
	 * searches the mail content with the configured pattern.<br>
	 * If the first capturing group starts with the configured positive or negative word, the
	 * approved attribute of the given WFI (aWFI) is set to {@link Boolean#TRUE} or
	 * {@link Boolean#FALSE} and true is returned (this means the process is committed), otherwise
	 * false is returned.
	 * 
	 * @param aWFI
	 *        the processed WFI from response mail
	 * @param anActivityId
	 *        the id of the activity this mail response is for.
	 * @param aSubject
	 *        the mail subject of the response mail (is not used)
	 * @param aBody
	 *        the mail content of the response
	 * @return whether the activity is to be committed.
	 */
	public boolean processContent(WorkflowInstance aWFI, String anActivityId, String aSubject, String aBody, MailMessage aMessage) {

		MailResponse theConf = this.getConfiguration();
		MailResponse.Options optionConf = (MailResponse.Options) theConf.getActivities().get(anActivityId);

		String thePatternString = "";
		String thePositiveString = "";
		String theNegativeString = "";

		if (optionConf != null) {
			thePatternString = optionConf.getPattern();
			thePositiveString = optionConf.getPositive();
			theNegativeString = optionConf.getNegative();
		}

		String theApprovedAtt = this.getApprovedAttribute();

		if (!StringServices.isEmpty(theApprovedAtt)) {
			Pattern thePattern = Pattern.compile(thePatternString);

			Matcher theMatcher = thePattern.matcher(aBody);

			if (theMatcher.find() && theMatcher.groupCount() >= 1) {
				String theState = theMatcher.group(1);

				if (!StringServices.isEmpty(theState)) {
					if (!StringServices.isEmpty(thePositiveString) && theState.startsWith(thePositiveString)) {
						Utils.setValueByPath(theApprovedAtt, aWFI, Boolean.TRUE);
						return true;
					} else if (!StringServices.isEmpty(theNegativeString) && theState.startsWith(theNegativeString)) {
						Utils.setValueByPath(theApprovedAtt, aWFI, Boolean.FALSE);
						return true;
					}
				}
			}
		}
		return false;
	}

	protected MailResponse getConfiguration() {
		return ApplicationConfig.getInstance().getConfig(MailResponse.class);

	}
	
	/**
	 * Calculates the reminder date for the appropriate reminder.
	 * 
	 * @param theReminderInterval
	 *            interval for the reminder date in days
	 * @return the date for the next reminder, or <code>null</code> if the interval is not positive.
	 */
	protected static final Date calculateReminderDate(double theReminderInterval) {
		
		// milliseconds per day
		double factor = 8.64E07;

		theReminderInterval *= factor;

		if (theReminderInterval > 0) {
			return new Date(System.currentTimeMillis() + Double.valueOf(theReminderInterval).longValue());
		}

		return null;
	}
}
