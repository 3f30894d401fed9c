package com.cyrarix.project.pos.workflow.approval;

import com.cyrarix.basic.CollectionUtil;
import com.cyrarix.basic.Logger;
import com.cyrarix.basic.StringServices;
import com.cyrarix.extensions.ewe.EWEDriver;
import com.cyrarix.extensions.ewe.WorkflowServices;
import com.cyrarix.extensions.ewe.actorMapping.AbstractFrameBasedMappingProvider;
import com.cyrarix.extensions.ewe.actorMapping.FrameBasedMappingProvider;
import com.cyrarix.extensions.ewe.model.WorkflowProcess;
import com.cyrarix.extensions.ewe.performer.PerformerContext;
import com.cyrarix.extensions.ewe.wrap.WorkflowInstance;
import com.cyrarix.knowledge.objects.KnowledgeAssociation;
import com.cyrarix.knowledge.service.KBUtils;
import com.cyrarix.knowledge.wrap.WrapperFactory;
import com.cyrarix.layout.ResPrefix;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.Map;

/**
 * Shared helper for starting approval-like sub processes and navigating between a parent and its
 * sub processes through "refersTo" associations.
 */
public class SubProcessSupport {

	static public final String TYPE_AFFIRMATION      = "affirmation";
	static public final String TYPE_APPROVAL         = "approval";
	static public final String TYPE_APPROVAL_RESET   = "approvalReset";
	static public final String TYPE_APPROVAL_SPECIAL = "approvalSpecial";
	static public final String TYPE_APPROVAL_STOP    = "approvalStop";
	static public final String TYPE_APPROVAL_RESUME  = "approvalResume";
	static public final String TYPE_JUSTIFICATION    = "justification";

	static public final char   TYPE_SEPARATOR        = '@';

	/**
	 * Lists all type prefixes that may come before TYPE_SEPARATOR in a sub process type string.
	 */
	static public final String[] TYPES                = new String[] {
		TYPE_AFFIRMATION, 
		TYPE_APPROVAL, 
		TYPE_APPROVAL_RESET, 
		TYPE_APPROVAL_SPECIAL,
		TYPE_APPROVAL_STOP, 
		TYPE_APPROVAL_RESUME,
		TYPE_JUSTIFICATION
	};

	static public final String APPROVAL_RESULT_APPROVED      = "approved";
	static public final String APPROVAL_RESULT_REJECTED      = "rejected";
	
	static public final String APPROVAL_ATTRIBUTE_RESULT             = "result";      // String {"approved", "rejected"}
	static public final String APPROVAL_ATTRIBUTE_TYPE               = "type";        // String
	static public final String APPROVAL_ATTRIBUTE_REASON             = "reason";      // String
	static public final String APPROVAL_ATTRIBUTE_TARGET             = "target";      // Workflow(Instance)
	static public final String APPROVAL_ATTRIBUTE_JUSTIFICATION      = "justification";// String
	static public final String APPROVAL_ATTRIBUTE_DESCRIPTION        = "description"; // String
	static public final String APPROVAL_ATTRIBUTE_RESPONSE           = "response";
	static public final String APPROVAL_ATTRIBUTE_RECEIVERS          = "receivers";   // People
	static public final String APPROVAL_ATTRIBUTE_RECEIVERS_TWO      = "receiversTwo";// People
	static public final String APPROVAL_ATTRIBUTE_CC                 = "cc";          // People
	static public final String APPROVAL_ATTRIBUTE_FORWARD            = "forward";     // People
	static public final String APPROVAL_ATTRIBUTE_REQUEST_SECOND     = "requestSecond"; // boolean

	private static SubProcessSupport instance;

	/**
	 * Lazy singleton without synchronization; concurrent first calls may create separate
	 * instances, which is harmless here because the class holds no state.
	 */
	public static SubProcessSupport getInstance() {
		if (instance == null) {
			instance = new SubProcessSupport();
		}
		return instance;
	}
	
	/**
	 * Flag indicating whether the parent process should be suspended. This method is used
	 * by {@link #startSubProcess}.
	 *
	 * @return true whether the parent process is or should be suspended while it has 
	 * 				sub processes.
	 */
	public boolean doSuspendParent(String aType) {
		//
		// We do not suspend parent in affirmation and justification.
		//
		return 
			!(TYPE_AFFIRMATION.equals(aType) ||
				TYPE_JUSTIFICATION.equals(aType));
	}

	/**
	 * Starts the given workflow as the sub process for the given parent process.
	 * 
	 * The parent process is stopped, if the type requires it; if stopping fails, an
	 * {@link IllegalStateException} will be thrown. For resume, the parent process
	 * must already be stopped.
	 *
	 * @param  aParentWFP      the process which starts the sub process.
	 * @param  aWorkflowId     id of the sub process workflow, must point to an active workflow
	 * @param  anInstanceName  name of the new sub process instance to start
	 * @param  aType           type of the sub process, optionally followed by TYPE_SEPARATOR and
	 *                         amount, e.g. approval@50
	 * @param  aReason         String describing the reason of the sub process
	 * @return the created workflow instance
	 * @throws Exception 
	 */
	public WorkflowInstance startSubProcess(
		WorkflowProcess  aParentWFP,
		String           aWorkflowId,
		String           anInstanceName,
		String           aType,
		String           aReason,
		String           aJustification,
		ApprovalData     anApprovalData
	) throws Exception {

		if (aParentWFP == null) {
			throw new IllegalArgumentException("Parent process must not be null.");
		}
		if (StringServices.isEmpty(aWorkflowId)) {
			throw new IllegalArgumentException("Workflow id for sub process must not be empty");
		}
		if (EWEDriver.getWorkflowContext().getActiveWorkflow(aWorkflowId) == null) {
			throw new IllegalArgumentException("Workflow id for sub process must point to an active " +
				"workflow (" + aWorkflowId + ").");
		}
		if (StringServices.isEmpty(anInstanceName)) {
			throw new IllegalArgumentException("Instance name must not be empty.");
		}
		
		// Only the part before the first TYPE_SEPARATOR decides suspension, so "approval@50" is
		// handled like "approval"; the full string, amount included, is stored as the type at line
		// 153.
		String[] theTypeParts = StringServices.split(aType, SubProcessSupport.TYPE_SEPARATOR);
		boolean doSuspendParent = doSuspendParent(theTypeParts[0]);
		boolean suspendSuccesded;
		
		//suspend the parent process
		if (SubProcessSupport.TYPE_APPROVAL_RESUME.equals(theTypeParts[0])) {
			// Resume expects the parent process to be stopped already (state 3).
			if (aParentWFP.getState() != 3) {
				throw new IllegalStateException("Called synchronous sub process for process with invalid state. "
						+ "Expected stopped, was " + aParentWFP.getState());
			}
		}
		else if (doSuspendParent) {
			// stop() runs before the sub instance is created, so a failed stop throws without
			// leaving an orphan sub process behind.
			suspendSuccesded = aParentWFP.stop();
			if (!suspendSuccesded) {
				throw new IllegalStateException("Called synchronous sub process for process with invalid state.");
			}
		}
		
		//create sub process instance
		WorkflowInstance theSuperInstance = aParentWFP.getWorkflowInstance();
		WorkflowInstance theSubInstance = 
			WorkflowServices.createWorkflowInstance(
				aWorkflowId, anInstanceName, aParentWFP, Collections.EMPTY_MAP, false);

		theSubInstance.setValue(APPROVAL_ATTRIBUTE_TYPE, aType);
		theSubInstance.setValue(APPROVAL_ATTRIBUTE_TARGET, theSuperInstance);
		theSubInstance.setValue(APPROVAL_ATTRIBUTE_REASON, aReason);
		theSubInstance.setValue(APPROVAL_ATTRIBUTE_JUSTIFICATION, aJustification);

		// anApprovalData must not be null; its values are read here and again from line 168 on.
		theSubInstance.setValue(APPROVAL_ATTRIBUTE_DESCRIPTION, anApprovalData.getDescription());
		// This "refersTo" association with referenceType "subprocess" is the only link that
		// getSuperProcess and getSubProcess follow; sub instances created without it are invisible
		// to both.
		KnowledgeAssociation theRefersTo = theSuperInstance.getKnowledgeBase().createAssociation(
				theSuperInstance.tHandle(), theSubInstance.tHandle(), "refersTo");
		theRefersTo.setAttributeValue("referenceType", "subprocess");
		
		//set the actors of the sub process
		Map theProcessConf = theSuperInstance.getWorkflow().getConfiguration().getConfig();
		// The sub process "Inquirer" receives the users that the parent maps to the actor named in
		// "pApproval.inquirer"; without that config entry, nothing is set.
		setActor(theProcessConf, "pApproval.inquirer", "Inquirer", theSuperInstance, theSubInstance);

		//setting user defined actors
		theSubInstance.setValue(APPROVAL_ATTRIBUTE_RECEIVERS, anApprovalData.getReceivers());
		theSubInstance.setValue(APPROVAL_ATTRIBUTE_RECEIVERS, anApprovalData.getReceivers());
		theSubInstance.setValue(APPROVAL_ATTRIBUTE_RECEIVERS_TWO, anApprovalData.getReceiversTwo());
		theSubInstance.setValue(APPROVAL_ATTRIBUTE_CC, anApprovalData.getCC());
		theSubInstance.setValue(APPROVAL_ATTRIBUTE_FORWARD, anApprovalData.getForward());
		theSubInstance.setValue(APPROVAL_ATTRIBUTE_REQUEST_SECOND, anApprovalData.isRequestSecond());
		// All attributes and actors are set before startProcess, so the first activity of the sub
		// process can already read them.
		theSubInstance.startProcess(new PerformerContext());
		
		return theSubInstance;
	}
	
	/**
	 * Copies the users mapped to theConfValue in the parent instance into the top frame of
	 * aSubActor's mapping provider in the sub instance. An empty or missing config value leaves
	 * the sub actor untouched.
	 */
	private void setActor(Map aConf, String aConfAtt, String aSubActor, WorkflowInstance theSuperWFI, WorkflowInstance theSubWFI) {
		String theConfValue = (String) aConf.get(aConfAtt);
		if (StringServices.isEmpty(theConfValue))
			return;
		
		// Elements of theMapping are cast to String, so the returned collection must hold only
		// user id strings.
		Collection theMapping = WorkflowServices.getUserIdsForActor(theSuperWFI, theConfValue);
		String[] theMappingArray = new String[theMapping.size()];
		{
			int i = 0;
			for (Iterator theIt = theMapping.iterator(); theIt.hasNext();) {
				String theId = (String) theIt.next();
				theMappingArray[i] = theId;
				i++;
			}
		}
		
		AbstractFrameBasedMappingProvider theMP =
			theSubWFI.getFrameBasedMappingProvider(aSubActor);
		// A missing provider is only logged, not thrown, so the sub process still starts without
		// this actor mapping.
		if (theMP != null) {
			((FrameBasedMappingProvider) (Object) theMP).setPersonsToTopFrame(theMappingArray);
		}
		else {
			Logger.error(
				"Mapping provider for actor " + aSubActor +
					" does not support setting of mapping. Nothing set.",
				this);
		}
	}

	/**
	 * Returns the super process for the given sub process. If there is more than one,
	 * an error is logged and an arbitrary one is returned.
	 */
	public WorkflowInstance getSuperProcess(WorkflowInstance aSubProcess) {
		
		// Only incoming "refersTo" associations marked "subprocess" count; other "refersTo" links
		// are skipped, so the result can be null even when the iterator has elements.
		Iterator theSuperProcesses = aSubProcess.tHandle().getIncomingAssociations("refersTo");

		if ((theSuperProcesses != null) && (theSuperProcesses.hasNext())) {
			WorkflowInstance theWFI = null;
			
			while (theSuperProcesses.hasNext()) {
				KnowledgeAssociation theKA = (KnowledgeAssociation) theSuperProcesses.next();
				String theReferenceType = (String) theKA.getAttributeValue("referenceType");
				if ("subprocess".equals(theReferenceType)) {
					if (theWFI != null) {
						Logger.error("Found mor than one super process for workflow instance with id " +
								KBUtils.getWrappedObjectName(aSubProcess) + 
								". Return arbitrary one, this may cause inconsitancies.", this);
					}
					// With several matches, the last one seen wins, and that depends on iterator
					// order.
					theWFI = (WorkflowInstance) WrapperFactory.getWrapper(theKA.getSourceObject());
				}
			}
			return theWFI;
		}
		return null;
	}

	/**
	 * Returns all sub processes for the given parent process
	 */
	public Collection getSubProcess(WorkflowInstance aSuperProcess) {
		
		// The returned list holds wrappers of the destinations of outgoing "subprocess" links; it
		// is empty, never null, when none exist.
		Iterator<KnowledgeAssociation> theSubProcesses = 
			aSuperProcess.tHandle().getOutgoingAssociations("refersTo");

		if ((theSubProcesses != null) && (theSubProcesses.hasNext())) {
			Collection theResult = new ArrayList();
			
			while (theSubProcesses.hasNext()) {
				KnowledgeAssociation theKA = (KnowledgeAssociation) theSubProcesses.next();
				String theReferenceType = (String) theKA.getAttributeValue("referenceType");
				if ("subprocess".equals(theReferenceType)) {
					theResult.add(WrapperFactory.getWrapper(theKA.getDestinationObject()));
				}
			}
			return theResult;
		}
		// Collections.emptyList() is immutable, while the non-empty branch returns a modifiable
		// ArrayList; callers must not add to the result.
		return Collections.emptyList();
	}
	
	public ResPrefix getProjectJournalMessagePrefix() {
		return I18NConstants.JOURNAL;
	}
	
	public ResPrefix getApprovalReasonPrefix() {
		return I18NConstants.REASON;
	}
	
	/**
	 * Meta information for approval sub processes, created by
	 * {@link SubProcessSupport#createApprovalData(String, String, Collection, Collection, Collection, Collection)}.
	 */
	public class ApprovalData {
		
		String        type;

		Collection    receivers;
		Collection    receiversTwo;
		Collection    cc;
		Collection    forward;

		String        description;
		boolean       requestSecond;
		
		public ApprovalData() {
			// Do nothing 
		}

		public ApprovalData(
			String     aType,
			String     aDescription,
			Collection receivers,
			Collection receiversTwo, 
			Collection cc,
			Collection forward) {

			this.type         = aType;
			this.receivers    = receivers;
			this.receiversTwo = receiversTwo;
			// requestSecond is derived from receiversTwo only here; later calls to setReceiversTwo
			// do not update it, so setRequestSecond must be kept in step by hand.
			this.requestSecond = !CollectionUtil.isEmptyOrNull(receiversTwo);
			this.cc           = cc;
			this.forward      = forward;
			this.description  = aDescription;
		}

		public Collection getCC() {
    		return this.cc;
    	}

		public void setCC(Collection cc) {
    		this.cc = cc;
    	}

		public Collection getForward() {
    		return this.forward;
    	}

		public void setForward(Collection forward) {
    		this.forward = forward;
    	}

		public Collection getReceivers() {
    		return this.receivers;
    	}

		public Collection getReceiversTwo() {
    		return this.receiversTwo;
    	}

		public void setReceivers(Collection receivers) {
    		this.receivers = receivers;
    	}

		public void setReceiversTwo(Collection receivers) {
    		this.receiversTwo = receivers;
    	}

		public void setRequestSecond(boolean requestSecond) {
    		this.requestSecond = requestSecond;
    	}

		public String getType() {
    		return this.type;
    	}

		public void setType(String type) {
    		this.type = type;
    	}

		public String getDescription() {
    		return this.description;
    	}

		public void setDescription(String description) {
    		this.description = description;
    	}

		public boolean isRequestSecond() {
			return this.requestSecond;
		}
		
		@Override
		public String toString() {
			return "Type: " + this.type + ". Rcv: " + this.receivers + ". Rcv2: " + this.receiversTwo + 
					". CC: " + this.cc + ". Desc: " + this.description + ".";
		}
	}
	
	/**
	 * Creates a new approval data with the given settings.
	 *
	 * @param   aType        the type of approval 
	 * @param   receivers    a collection of mandatory receivers
	 * @param   receiversTwo optional receivers; if not empty, a second request is made
	 * @param   cc           addresses to cc
	 * @param   forward      addresses to forward
	 * @return  a newly created ApprovalData object
	 */
	public ApprovalData createApprovalData(
		String     aType,
		String     aDescription,
		Collection receivers,
		Collection receiversTwo, 
		Collection cc,
		Collection forward) {

		return new ApprovalData(aType, aDescription, receivers, receiversTwo, cc, forward);
	}

}
