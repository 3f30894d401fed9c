package com.cyrarix.project.pos.workflow;

import com.cyrarix.basic.Logger;
import com.cyrarix.basic.StringServices;
import com.cyrarix.basic.col.MapBuilder;
import com.cyrarix.basic.config.ApplicationConfig;
import com.cyrarix.basic.config.CommaSeparatedStrings;
import com.cyrarix.basic.config.ConfigurationItem;
import com.cyrarix.basic.config.annotation.Format;
import com.cyrarix.basic.config.annotation.ListBinding;
import com.cyrarix.basic.config.annotation.MapBinding;
import com.cyrarix.basic.config.annotation.Name;
import com.cyrarix.basic.config.annotation.defaults.BooleanDefault;
import com.cyrarix.basic.io.FileUtilities;
import com.cyrarix.dob.ex.NoSuchAttributeException;
import com.cyrarix.element.document.ResultDocument;
import com.cyrarix.element.meta.AttributeOperations;
import com.cyrarix.element.meta.MetaElementFactory;
import com.cyrarix.element.meta.MetaElementUtil;
import com.cyrarix.ewe.workflow.documentWorkflow.wrap.DocumentWorkflowInstance;
import com.cyrarix.extensions.ewe.EWEDriver;
import com.cyrarix.extensions.ewe.WorkflowServices;
import com.cyrarix.extensions.ewe.driver.StructureSupport;
import com.cyrarix.extensions.ewe.i18n.ResourceHelper;
import com.cyrarix.extensions.ewe.jworkflow.interfaces.assignment.WorklistEntry;
import com.cyrarix.extensions.ewe.mail.MailResponse;
import com.cyrarix.extensions.ewe.model.EWEWorkflow;
import com.cyrarix.extensions.ewe.model.WorkflowProcess;
import com.cyrarix.extensions.ewe.model.WorkflowProcessActivity;
import com.cyrarix.extensions.ewe.model.configuration.ConfUtil;
import com.cyrarix.extensions.ewe.performer.PerformerContext;
import com.cyrarix.extensions.ewe.wrap.Workflow;
import com.cyrarix.extensions.ewe.wrap.WorkflowInstance;
import com.cyrarix.knowledge.wrap.Wrapper;
import com.cyrarix.model.TLClass;
import com.cyrarix.model.TLStructuredTypePart;
import com.cyrarix.project.pos.stem.project.POSProject;
import com.cyrarix.project.stem.project.Project;
import com.cyrarix.util.Utils;
import com.cyrarix.util.error.TopLogicException;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Support for the purchasing workflow processes of projects.
 */
public class ProcessSupport {

	public static final String CONFIGURATION_SECTION = "ProcessSupport";

	public static final String CONFIGURATION_KEY_WORKFLOW_TYPES = "workflowTypes";

	public static final String CONFIGURATION_KEY_WORKFLOW_IDS = "workflowIds";

	public static final String CONFIGURATION_KEY_CLASS = "class";

	public static final String CONFIGURATION_KEY_SEND_MAIL_TO_REP = "sendMailToRepresentative";

	public static final String WORKFLOW_ID_APPROVAL_PROCESS = "Approval";

	public static final String CONFIGURATION_PREFIX_APPROVAL_CONTENT_ATTRIBUTE =
		"approval.content.attribute.";

	public static final String ATTRIBUTE_NAME_PROJEKT = "project";

	/**
	 * additional mail content for an approval workflow instance.
	 */
	public static final String ATTRIBUTE_NAME_ADDITIONAL_MAIL_CONTENT = "additionalMailContent";

	/** Note: Constants must be ordered by process state */
	public static final int PROCESS_ACTIVITY_STATE_WHITE = 0;

	/** Note: Constants must be ordered by process state */
	public static final int PROCESS_ACTIVITY_STATE_GREEN = 1;

	/** Note: Constants must be ordered by process state */
	public static final int PROCESS_ACTIVITY_STATE_YELLOW = 2;

	/** Note: Constants must be ordered by process state */
    public static final int PROCESS_ACTIVITY_STATE_RED = 3;

    /**
     * all purchasing process states
     */
    public static final int[] PROCESS_ACTIVITY_STATES =
        new int[] { PROCESS_ACTIVITY_STATE_RED, PROCESS_ACTIVITY_STATE_YELLOW,
            PROCESS_ACTIVITY_STATE_GREEN, PROCESS_ACTIVITY_STATE_WHITE };

    public interface Config extends ConfigurationItem {

		@BooleanDefault(false)
		boolean getSendMailToRepresentative();

		String getClassName();

		@ListBinding
		@Format(CommaSeparatedStrings.class)
		@Name("workflow-ids")
		List<String> getWorkflowIDs();

		@ListBinding
		@Format(CommaSeparatedStrings.class)
		List<String> getWorkflowTypes();

		@MapBinding
		Map<String, String> getApprovalMailContentAttributes();

	}

	/**
	 * Maps the content attribute used for a certain approval process type. Keys are built of
	 * process id + # + reason + reason suffix (if available). Values are names of the template
	 * attributes holding the mail text.
	 */
	private Map approvalMailContentAttributes;

	private static ProcessSupport singleton;

	/**
	 * Cache, that saves the relations between the project wrapper and the workflow instance.
	 */
	private Map projectCache;

	private String[] workflowIds;

	private String[] workflowTypes;

	/**
	 * The {@link ProcessSupport} instance, whose class depends on the configuration.
	 * 
	 * @see #getPurchasingWorkflowIds()
	 * @see #getPurchasingWorkflowTypes()
	 */
	public static synchronized ProcessSupport getInstance() {
		// Created lazily under the class lock. If instantiation or init fails, the error is only
		// logged and null is returned; later calls try again.
		if (singleton == null) {
			Config config = ApplicationConfig.getInstance().getConfig(Config.class);
			String theName = config.getClassName();
			// Without a configured class name the base class is used; a configured subclass must
			// have an accessible no-arg constructor.
			if (StringServices.isEmpty(theName)) {
				theName = ProcessSupport.class.getName();
			}
			try {
				ProcessSupport theInstance = (ProcessSupport) Class.forName(theName).newInstance();
				theInstance.init(config);
				singleton = theInstance;
				Logger.info("ProcessSupport is instanciated as " + singleton.getClass().getName(),
					ProcessSupport.class);
			} catch (Exception e) {
				Logger.fatal("Failed to get ProcessSupport instance: " + e, e, ProcessSupport.class);
			}
		}
		return singleton;
	}

	protected ProcessSupport() {
	}

	/**
	 * Initialization with data from the configuration.
	 */
	protected void init(Config config) {
		this.approvalMailContentAttributes = config.getApprovalMailContentAttributes();
    	// Copies the configured lists into arrays once; later configuration changes are not seen
    	// by this instance.
    	this.workflowIds = (String[]) config.getWorkflowIDs().toArray(new String[0]);
        this.workflowTypes = (String[]) config.getWorkflowTypes().toArray(new String[0]);
        // The cache is a synchronized HashMap keyed by project wrapper.
        this.projectCache = Collections.synchronizedMap(new HashMap());
    }


	/**
     * get the ids of the purchasing workflow
     * 
     * @return All known ids of purchasing processes
     * @see #getPurchasingWorkflowTypes()
     * @see #getPurchasingWorkflowId(String)
     */
    public String[] getPurchasingWorkflowIds() {
        return this.workflowIds;
    }

    /**
     * get the types of the purchasing workflow
     * 
     * @see #getPurchasingWorkflowIds()
     * @see #getPurchasingWorkflowId(String)
     */
    public String[] getPurchasingWorkflowTypes() {
        return this.workflowTypes;
    }

    /**
     * get the id of the purchasing workflow for the given type
     * 
     * @return the workflow-id of <code>aType</code> workflow
     * @throws IllegalArgumentException
     *             if aType is empty or unknown
     * @see #getPurchasingWorkflowIds()
     */
    public String getPurchasingWorkflowId(String aType) {
        // Rejects null or empty types before searching, so the search loop never compares against
        // null.
        if (StringServices.isEmpty(aType)) {
            throw new IllegalArgumentException("Type must not be empty.");
        }
        // Types and ids are matched by position, so both configured lists must have the same
        // order; a type beyond the end of the ids list throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < this.workflowTypes.length; i++) {
            if (this.workflowTypes[i].equals(aType)) {
                return this.workflowIds[i];
            }
        }
        throw new IllegalArgumentException("Type '" + aType + "' is not known.");
    }
    
    /**
     * get first running purchasing instance for the given project wrapper
     * 
     * @param aProcessed
     *            the project wrapper whose workflow instance is to be determined
     * @return the workflow instance of <code>aProcessed</code>
     * @see #getWorkflowInstanceForProject(Wrapper)
     */
    public WorkflowInstance getRunningWorkflowInstanceForProject(Wrapper aProcessed) {
        WorkflowInstance theWFI = getWorkflowInstanceForProject(aProcessed);
        if (theWFI == null) {
            return null;
        }
        int theState = theWFI.getWorkflowProcess().getState();
        // States 2 and 1 mark a finished process.
        if (theState == 2 || theState == 1) {
            return null;
        }
        return theWFI;
    }

    /**
     * get newst purchasing instance for the given project wrapper
     * 
     * @param aProcessed
     *            the project wrapper whose workflow instance is to be determined
     * @return the workflow instance of <code>aProcessed</code>
     * @see #getRunningWorkflowInstanceForProject(Wrapper)
     * @see #getAllWorkflowInstanceForProject(Wrapper)
     */
    public WorkflowInstance getWorkflowInstanceForProject(Wrapper aProcessed) {
        // The cache holds either a WorkflowInstance or the empty-string marker "" meaning "no
        // instance found"; the marker short-circuits the lookup until startWorkflowProcess
        // replaces it. A cached instance that is no longer valid falls through and is looked up
        // again.
        Object theProject = this.projectCache.get(aProcessed);
        if ((theProject instanceof WorkflowInstance) && ((WorkflowInstance) theProject).tValid()) {
            return (WorkflowInstance) theProject;
        }
        if (theProject instanceof String) {
            return null;
        }
        
    	Collection<WorkflowInstance> theWFIs = getAllWorkflowInstanceForProject(aProcessed);
        if (theWFIs.isEmpty()) {
            this.projectCache.put(aProcessed, "");
            return null;
        }
        WorkflowInstance thePruchasingWFI = null;
        for(Iterator<WorkflowInstance> theIt = theWFIs.iterator(); theIt.hasNext();) {
        	WorkflowInstance theWFI = theIt.next();
        	if (thePruchasingWFI == null) {
        		thePruchasingWFI = theWFI;
        	} else {
        		// Picks the instance with the latest creation time; with equal times the one met
        		// first in iteration order wins, and that order comes from a collection whose
        		// order is not defined here.
        		if (theWFI.getCreated().after(thePruchasingWFI.getCreated())) {
        			thePruchasingWFI = theWFI;
        		}
        	}
        }
        
        // thePruchasingWFI cannot be null here because the collection was non-empty, so "" is only
        // a guard; storing it would mark the project as having no instance.
        Object theValue = thePruchasingWFI != null ? thePruchasingWFI : "";
        this.projectCache.put(aProcessed, theValue);
        return  thePruchasingWFI;
    }    

    /**
     * check if there is a running approval process targeting the given workflow instance
     * 
     * @param aSuperWFI the workflow instance targeted by the approvals
     * @return true if there is a running approval, false otherwise
     */
	public boolean hasRunningApprovalProcess(Wrapper aSuperWFI) {
        // Without any registered approval workflow versions there can be no approval, so the meta
        // element scan is skipped.
        Map theVersions = (Map) EWEDriver.getWorkflowContext().getWorkflowVersions()
        	.get(ProcessSupport.WORKFLOW_ID_APPROVAL_PROCESS);
		if (theVersions == null) {
			return false;
		}
		TLClass theME = MetaElementFactory.getInstance().getGlobalMetaElement(
			"WorkflowInstance");
		Collection theSubMetaElements = MetaElementUtil.getSubMetaElements(theME);
		for (Iterator theIt = theSubMetaElements.iterator(); theIt.hasNext();) {
			TLClass theSubME = (TLClass) theIt.next();
			String theSubMEType = MetaElementUtil.getMetaElementType(theSubME);
			// Only sub meta elements whose type starts with "Approval." and which have a "target"
			// attribute are searched for referers of aSuperWFI.
			if (theSubMEType.startsWith(ProcessSupport.WORKFLOW_ID_APPROVAL_PROCESS + ".")) {
				if (!MetaElementUtil.hasMetaAttribute(theSubME, "target")) {
					continue;
				}
				try {
					TLStructuredTypePart theMA = MetaElementUtil.getMetaAttribute(theSubME,
						"target");
					Collection theApprovalWFIs = AttributeOperations.getReferers(aSuperWFI, theMA);
					if (theApprovalWFIs.isEmpty()) {
						continue;
					}
					for (Iterator theWFIIt = theApprovalWFIs.iterator(); theWFIIt.hasNext();) {
						WorkflowInstance theWFI = (WorkflowInstance) theWFIIt.next();
						int theState = theWFI.getWorkflowProcess().getState();
						// State 0 marks a running process.
						if (theState == 0) {
							return true;
						}
					}
				} catch (NoSuchAttributeException e) {
					// try next;
				}
			}
		}
		return false;
	}


    /**
	 * All approval workflow instances targeting the given workflow instance.
	 * 
	 * @param aSuperWFI
	 *        the workflow instance targeted by the approvals
     */
	public List getApprovalProcesses(Wrapper aSuperWFI) {
        Map theVersions = (Map) EWEDriver.getWorkflowContext().getWorkflowVersions()
        	.get(ProcessSupport.WORKFLOW_ID_APPROVAL_PROCESS);
		if (theVersions == null) {
			return Collections.EMPTY_LIST;
		}
		TLClass theME = MetaElementFactory.getInstance().
			getGlobalMetaElement("WorkflowInstance");
		Collection theSubMetaElements = MetaElementUtil.getSubMetaElements(theME);
		List theApprovals = new ArrayList();
		for (Iterator theIt = theSubMetaElements.iterator(); theIt.hasNext();) {
			TLClass theSubME = (TLClass) theIt.next();
			String theSubMEType = MetaElementUtil.getMetaElementType(theSubME);
			if (theSubMEType.startsWith(WORKFLOW_ID_APPROVAL_PROCESS + ".")) {
				if (!MetaElementUtil.hasMetaAttribute(theSubME, "target")) {
					continue;
				}
				try {
					TLStructuredTypePart theMA = 
						MetaElementUtil.getMetaAttribute(theSubME, "target");
					Collection theApprovalWFIs = AttributeOperations.getReferers(aSuperWFI, theMA);
					theApprovals.addAll(theApprovalWFIs);
				} catch (NoSuchAttributeException e) {
					// try next;
				}
			}
		}
		return theApprovals;
	}


    /**
     * Gets the result of workflow with newest {@link WorkflowProcess#getTimeCreated() date}. If
     * given <code>reason</code> is not <code>null</code> only those approval process are searched,
     * that contain a equal content in the reason field.
     *
     * @param aWFI    including approvals
     * @param aReason  Used filter, or <code>null</code> for no filtering.
     * @return the result of given workflow
     */
    public Boolean getResultOfLastStartedApprovalWithReason(WorkflowInstance aWFI, String aReason) {
        Boolean theResult = null;
        try {
            // Starts at the epoch so that any real creation date is newer; if no approval matches,
            // null is returned.
            Date theNewest = new Date(0);
            Iterator theApprovals = ProcessSupport.getInstance().getApprovalProcesses(aWFI).iterator();
            while (theApprovals.hasNext()) {
                WorkflowInstance theApprovalWFI = (WorkflowInstance) theApprovals.next();
                // With a reason given, approvals whose "reason" value differs, including a null
                // value, are skipped.
                if (aReason != null && !aReason.equals(theApprovalWFI.getValue("reason"))) {
                    continue;
                }
                Date theDate = theApprovalWFI.getWorkflowProcess().getTimeCreated();
                // Strictly greater, so for equal creation times the first one seen keeps its
                // result.
                if (theDate.getTime() > theNewest.getTime()) {
                    theResult = (Boolean) theApprovalWFI.getValue("result");
                    theNewest = theDate;
                }
            }
        } catch (Exception ex) {
            Logger.error("Problem checing approvals", ex, this);
        }
        return theResult;
    }

    /**
     * get running activity for the given project wrapper
     * 
     * @param aProject
     *            the project wrapper whose workflow instance is to be determined
     * @return the running activity of the workflow instance of <code>aProject</code>
     * @see #getActivityI18NName(Wrapper)
     */
    public WorkflowProcessActivity getActivity(Wrapper aProject) {
        WorkflowInstance theWFI = ProcessSupport.getInstance().getRunningWorkflowInstanceForProject(aProject);
        if (theWFI == null) {
            return null;
        }
        return WorkflowServices.getSingleRunningActivity(theWFI);
    }

    /**
     * get the I18N name of the running activity for the given project wrapper
     * 
     * @param aProject
     *            the project wrapper whose workflow instance is to be determined
     * @return the name of the running activity of <code>aProject</code>
     * @see #getActivity(Wrapper)
     */
    public String getActivityI18NName(Wrapper aProject) {
        WorkflowInstance theWFI = ProcessSupport.getInstance().getRunningWorkflowInstanceForProject(aProject);
        if (theWFI == null) {
            return null;
        }
        WorkflowProcessActivity theWPA = WorkflowServices.getSingleRunningActivity(theWFI);
        if (theWPA == null) {
            return null;
        }
        return ResourceHelper.getNameFor(theWFI.getWorkflow().getEWEWorkflow(), theWPA.getModel());
    }
    
    
    /**
     * Get the project for the given (purchasing) workflow instance
     * <p>
     * Use {@link #getWorkflowInstanceForProject(Wrapper)} to get a workflow instance for given
     * project wrapper.
     * </p>
     * 
     * @param aWorkflowInstance
     *            the workflow instance, whose project wrapper to return
     * @return the project wrapper of <code>aWorkflowInstance</code>
     * @see #getAllWorkflowInstanceForProject(Wrapper)
     * @see #getRunningWorkflowInstanceForProject(Wrapper)
     */
    public Project getProjectForWorkflowInstance(WorkflowInstance aWorkflowInstance) {
        return (Project) aWorkflowInstance.getValue(ATTRIBUTE_NAME_PROJEKT);
    }

    /**
     * get all workflow instance for the given project wrapper
     * <p>
     * The {@link WorkflowInstance}s are collected for each {@link #getPurchasingWorkflowIds()
     * purchasing workflow}
     * </p>
     * 
     * @param aProcessed
     *            the project wrapper whose workflow instance is to be determined
     * @return the workflow instance of <code>aProcessed</code>
     * @see #getRunningWorkflowInstanceForProject(Wrapper)
     * @see #getWorkflowInstanceForProject(Wrapper)
     */
    public Collection getAllWorkflowInstanceForProject(Wrapper aProcessed) {
        try {
        	Collection theLHPWFs = new HashSet();
        	
        	// Add all standard workflows to valid workflow ids.
        	Collection theStandardVersions = new HashSet();
        	
        	String[] theWFIDs = getPurchasingWorkflowIds();
        	for (int i = 0; i < theWFIDs.length; i++) {
        		String theWFID = theWFIDs[i];
        		theStandardVersions.add(theWFID);
        	}
        	
        	Map theVersions = EWEDriver.getWorkflowContext().getWorkflowVersions();
        	
        	for (Iterator theIt = theVersions.entrySet().iterator(); theIt.hasNext();) {
        		Map.Entry theEntry = (Map.Entry) theIt.next();
        		String theId = (String) theEntry.getKey();
        		
        		// Configured purchasing ids contribute all their versions; every other workflow id
        		// contributes only versions whose process configuration has processType
        		// "additionalProsaProcess".
        		if (theStandardVersions.contains(theId)) {
        			Map theCurrentVersions = (Map) theVersions.get(theId);
        			
        			if (theCurrentVersions != null) {
        				theLHPWFs.addAll(theCurrentVersions.values());
        			}
        		} else {
        			Map theCurrentVersions = (Map) theVersions.get(theId);
        			
        			// Assumes every non-purchasing id maps to a non-null version map; a null map
        			// would throw here.
        			for (Iterator theVIt = theCurrentVersions.values().iterator(); theVIt.hasNext();) {
        				EWEWorkflow theEWEWF = (EWEWorkflow) theVIt.next();
        				
        			    Workflow theWF = (Workflow) Workflow.getInstance(theEWEWF.getId(), theEWEWF.getVersion());
        			    
        			    String theProcessType = ConfUtil.getProcessConf(theWF, "processType");
        			    
        			    if ("additionalProsaProcess".equals(theProcessType)) {
        			    	theLHPWFs.add(theEWEWF);	
        			    }
                    }
        		}
            }
			
            // theLHPWFs is created just above and is never null, so this branch does not run.
            if (theLHPWFs == null) {
                Logger.error("Unable to get workflow definitions for purchasing workflow. Check configuration.",
                        ProcessSupport.class);
                return null;
            }            
            Collection thePruchaingWFIs = new ArrayList();
            for (Iterator theIt = theLHPWFs.iterator(); theIt.hasNext();) {
				EWEWorkflow theWF = (EWEWorkflow) theIt.next();

				String theMEName = StructureSupport.getMetaElementName(theWF);
				
				// Looks up the "project" attribute of each workflow's meta element; a missing
				// attribute surfaces as NoSuchAttributeException and is rethrown as a
				// TopLogicException.
				TLStructuredTypePart theMA = MetaElementUtil.getMetaAttribute(MetaElementFactory
					.getInstance().getGlobalMetaElement(theMEName), ATTRIBUTE_NAME_PROJEKT, false,
					true);
				Collection theWFIs = AttributeOperations.getReferers(aProcessed, theMA);
				if (theWFIs != null && !theWFIs.isEmpty()) {
					for (Iterator theWFIIt = theWFIs.iterator(); theWFIIt.hasNext();) {
                        Object theSource = theWFIIt.next();
                        // Referers that are not WorkflowInstances are skipped.
                        if (!(theSource instanceof WorkflowInstance)) {
                            continue;
                        }
					    WorkflowInstance theWFI = ((WorkflowInstance) theSource);
						thePruchaingWFIs.add(theWFI);
					}
				}
			}
			return thePruchaingWFIs;
		} catch (NoSuchAttributeException e) {
			throw new TopLogicException(DocumentWorkflowInstance.class, "noSuchAttribute", e);
		}

    }

    
    /**
     * start a purchasing process
     * 
     * @param aProject
     * @param aCaller
     * @param aProcessType
     *            the purchasing processtype to start, one of {@link #getPurchasingWorkflowTypes()}
     * @return the created workflow instance
     */
    public WorkflowInstance startPurchasingProcess(Project aProject, Object aCaller, String aProcessType) {
    	return startPurchasingProcess(aProject, aCaller, aProcessType, true);
    }
    
    /**
     * start a purchasing process
     * 
     * @param aProject
     * @param aCaller
     * @param aProcessType
     *            the purchasing processtype to start, one of {@link #getPurchasingWorkflowTypes()}
     * @return the created workflow instance
     */
    public WorkflowInstance startPurchasingProcess(Project aProject, Object aCaller, String aProcessType, boolean doStart) {
    	String thePurchasingWorkflowId = getPurchasingWorkflowId(aProcessType);
        
    	return startWorkflowProcess(aProject, aCaller, thePurchasingWorkflowId, doStart);
    }

    /**
     * start given workflow process with given workflow id
     * 
     * To get the workflow instance of object aProject use
     * ProcessSupport.getInstance().getWorkflowInstanceForProject(aProject).
     * 
     * @param aProject
     * @param aCaller
     * @param thePurchasingWorkflowId
     * @param doStart
     * 
     * @return the workflow id instance
     */
    public WorkflowInstance startWorkflowProcess(Project aProject, Object aCaller, String thePurchasingWorkflowId, boolean doStart) {
        WorkflowInstance theWfI = null;
        try {
        	Map theData = 
				PerformerContext.getInstance(aCaller, new MapBuilder().put(ATTRIBUTE_NAME_PROJEKT,
					aProject).toMap(), null);
            theWfI = WorkflowServices.createWorkflowInstance(thePurchasingWorkflowId, aProject.getName() , aCaller, theData, doStart);
        } catch (Exception e) {
            throw new TopLogicException(ProcessSupport.class, "faildToCreatePurchaingProcess", e);
        }
        // Caches the new instance, or the "" marker if creation returned null, so the next lookup
        // does not search again.
        if (theWfI != null) {
            this.projectCache.put(aProject, theWfI);
        } else {
            this.projectCache.put(aProject, "");
        }
        return theWfI;
    }

    /**
     * get the project wrapper from current worklist entry
     * 
     * @param anObject the {@link WorklistEntry}
     */
    public Object getModelForWorklistEntry(WorklistEntry anObject) {
        if (anObject != null) {
            return anObject.getWorkflowProcess().getWorkflowInstance().getValue(ATTRIBUTE_NAME_PROJEKT);
        }
        return null;        
    }

    /**
     * Information about the state of the process to get the optimal result to call pages.
     * 
     * @param aProject
     *        The POSProject to get state for.
     * @return The state of purchasing process of given project.
     */
    public int getPurchasingProcessState(Project aProject) {
    	WorkflowInstance theWFI = getRunningWorkflowInstanceForProject(aProject);
		if (theWFI == null) {
			return PROCESS_ACTIVITY_STATE_WHITE;
		} 

		WorkflowProcessActivity theWPA = WorkflowServices.getSingleRunningActivity(theWFI);
		return getPurchasingProcessState(aProject, theWPA);
    }

	/**
	 * Information about the state of the process to get the optimal result to call pages.
	 * 
	 * @param aProcess
	 *        The Process to determine the state for.
	 * @return The state of purchasing process for the given purchasing process.
	 */
	public int getPurchasingProcessState(WorkflowProcess aProcess) {
		WorkflowProcessActivity theWPA = WorkflowServices.getSingleRunningActivity(aProcess);
		if (theWPA == null) {
			// No single running activity counts as GREEN here, while the Project overload reports
			// WHITE for the same case.
			return PROCESS_ACTIVITY_STATE_GREEN;
		}
    	
    	POSProject theProject = (POSProject) aProcess.getWorkflowInstance().getValue(ATTRIBUTE_NAME_PROJEKT);
		return getPurchasingProcessState(theProject, theWPA);
    }

	/**
	 * Information about the state of the process to get the optimal result by call pages.
	 * 
	 * @param aProject
	 *        The POSProject of the process.
	 * @param aWPA
	 *        The process Activity. Or null, eg if there is no running process for the project. In
	 *        that case {@link #PROCESS_ACTIVITY_STATE_WHITE} is returned.
	 * @return The state of purchasing process
	 */
	protected int getPurchasingProcessState(Project aProject, WorkflowProcessActivity aWPA) {
		// A null activity yields WHITE, the same as having no running workflow at all.
		if (aWPA == null) {
			return PROCESS_ACTIVITY_STATE_WHITE;
		}
		
		// Logic here is that a red timeout has priority above.
		Wrapper theTemplateProject = ((POSProject) aProject).getTemplate();

		Date theCreationDate = aWPA.getTimeCreated();
		Date theCurrentDate = new Date();
		// Elapsed time since the activity was created, in milliseconds; compared against timeouts
		// given in days.
		long theDuration = theCurrentDate.getTime() - theCreationDate.getTime();

        String theActivityId = getConcreteActivityId(aWPA, aProject);

		// Converts days to milliseconds: 1000 * 60 * 60 * 24 = 86,400,000. The trailing d makes
		// the product a double so fractional days such as 0.5 (43,200,000 ms) work.
		double factor = 1000 * 60 * 60 * 24d; // milliseconds per day
		double theFistTimeout = getFirstTimeout(theActivityId, theTemplateProject) * factor;
		double theSecondTimeout = getSecondTimeout(theActivityId, theTemplateProject) * factor;

		// The second timeout is checked first so RED wins over YELLOW once both are exceeded. A
		// timeout of zero or below disables that level; with the default 0d from both getters the
		// result is always GREEN.
		if (theSecondTimeout > 0d && theDuration > theSecondTimeout) {
			return PROCESS_ACTIVITY_STATE_RED;
		} else if (theFistTimeout > 0d && theDuration > theFistTimeout) {
			return PROCESS_ACTIVITY_STATE_YELLOW;
		} else {
			return PROCESS_ACTIVITY_STATE_GREEN;
		}
    }
    
    /**
     * create the id for activities with concrete MetaElements
     * 
     * @param anActivity
     * @param theProject
     * @return the id of the activity model
     */
    protected String getConcreteActivityId(WorkflowProcessActivity anActivity, Project theProject) {
        String theActivityId = anActivity.getModel().getId();
		return theActivityId;
	}

	/**
	 * The days after which the first reminder should be send. The purchasing process must ensure
	 * that that mail is send.
	 * <p>
	 * Implementation is free to return a different value for each stage or different states.
	 * </p>
	 * 
	 * @param aWLE
	 *        The current worklist entry.
	 * @param aProject
	 *        The current project.
	 * @param aTemplate
	 *        The right project template for current project.
	 * 
	 * @return Numbers of days after which the first reminder should be send. Must be greater zero,
	 *         or less zero if no first reminder is to be send.
	 * 
	 * @see #getFirstTimeout(String, Wrapper)
	 * @see #getSecondReminder(WorklistEntry, Project, Wrapper)
	 */
	public double getFirstReminder(WorklistEntry aWLE, Project aProject, Wrapper aTemplate) {
		return 0d;
	}

	/**
	 * The days after which the second reminder should be send. The purchasing process must ensure
	 * that that mail is send.
	 * <p>
	 * Note: This method should return the number of days, counted from the creation of the
	 * Process-Activity.
	 * </p>
	 * <p>
	 * Implementation is free to return a different value for each stage or different states.
	 * </p>
	 * 
	 * @param aWLE
	 *        The current worklist entry.
	 * @param aProject
	 *        The current project.
	 * @param aTemplate
	 *        The right project template for current project.
	 * 
	 * @return Numbers of days after which the second reminder should be send, counted from the
	 *         creation of the Process-Activity. Must be greater zero, or less zero if no second
	 *         reminder is to be send.
	 * 
	 * @see #getFirstTimeout(String, Wrapper)
	 * @see #getFirstReminder(WorklistEntry, Project, Wrapper)
	 */
	public double getSecondReminder(WorklistEntry aWLE, Project aProject, Wrapper aTemplate) {
		return 0d;
	}

	/**
     * Days after which a timeout should occur. Normally that means that at this time the yellow icon
     * must be shown.
     * <p>
     * Note: This method should return the number of days, counted from the creation of the
     * Process-Activity.
     * </p>
     * <p>
     * Implementation is free to return a different value for each stage or different states.
     * </p>
     * 
     * @param anActivityId
     *            The id of the current activity.
     * @param aTemplate
     *            The right project template for current project.
     * 
     * @return Numbers of days after which the timeout notifier should giving an alert by showing a
     *         yellow icon. Must be greater zero, or less zero if deadline is not respected anytime.
     * 
     * @see #getSecondTimeout(String, Wrapper)
     */
    public double getFirstTimeout(String anActivityId, Wrapper aTemplate) {
        return 0d;
    }

    /**
     * Days after which a timeout should occur. Normally that means that at this time the red icon
     * must be shown.
     * <p>
     * Note: This method should return the number of days, counted from the creation of the
     * Process-Activity.
     * </p>
     * <p>
     * Implementation is free to return a different value for each stage or different states.
     * </p>
     * 
     * @param anActivityId
     *            The id of the current activity.
     * @param aTemplate
     *            The right project template for current project.
     * 
     * @return Numbers of days after which the timeout notifier should giving an alert by showing a
     *         red icon. Must be greater zero, or less zero if deadline is not respected anytime.
     * 
     * @see #getFirstTimeout(String, Wrapper)
     */
    public double getSecondTimeout(String anActivityId, Wrapper aTemplate) {
        return 0d;
    }

    /**
     * The mail for your request.
     * 
     * @param anActivityId
     *        the ID of the Activity plus (optionally) some attributes
     * @param aTemplate
     *        The current Template
     * 
     * @return A String with text of the Mail.
     * 
     * @throws Exception
     *         if a Document could not be fetched from the template.
     */
    public String getRequestMailContent(String anActivityId, Wrapper aTemplate) throws Exception {
    	return "";
    }

    /**
     * The reminding mail for your request after first reminder days.
     * 
     * @param anActivityId
     *        the ID of the Activity plus (optionally) some attributes
     * @param aTemplate
     *        The current Template
     * 
     * @return A String with text of the Mail.
     * 
     * @throws Exception
     *         if the mail content could not be fetched correctly
     * 
     * @see #getFirstReminder(WorklistEntry, Project, Wrapper)
     */
    public String getFirstReminderMailContent(String anActivityId, Wrapper aTemplate) throws Exception {
    	return "";
    }

    /**
     * The reminding mail for your request after second reminder days.
     * 
     * @param anActivityId
     *        The ID of the Activity plus (optionally) some attributes
     * @param aTemplate
     *        The current Template
     * 
     * @return A String with text of the Mail.
     * 
     * @throws Exception
     *         if the mail content could not be fetched correctly
     * 
     * @see #getSecondReminder(WorklistEntry, Project, Wrapper)
     */
    public String getSecondReminderMailContent(String anActivityId, Wrapper aTemplate) throws Exception {
    	return "";
    }
    
    /**
     * Get process mail sender e-mail
     * 
     * @return sender e-mail for process mails or <code>null</code> if no sender is configured
     */
    public String getProcessMailSender() {
		String theSender = ApplicationConfig.getInstance().getConfig(MailResponse.class).getSender();
        // An empty configured sender is reported as null.
        return StringServices.isEmpty(theSender) ? null : theSender;
    }

	/**
	 * Get standard CC receivers for e-mail of a workflow, i.e. the responsible of its project.
	 * 
	 * @param aWFI
	 *        the workflow instance
	 * 
	 * @return standard CC receives for e-mail of given workflow
	 */
	public Collection getStandardCCReceivers(WorkflowInstance aWFI) {
		return/* not really cheap */Collections.singletonList(Utils.getValueByPath(
			"project.responsible",
			aWFI));
	}

	/**
	 * Get standard receivers for forwarding an e-mail of a workflow, i.e. the responsible of its
	 * project.
	 * 
	 * @param aWFI
	 *        the workflow instance
	 * 
	 * @return standard forward receivers for e-mail of given workflow
	 */
	public Collection getStandardForwardReceivers(WorkflowInstance aWFI) {
		return/* not really cheap */Collections.singletonList(Utils.getValueByPath(
			"project.responsible",
			aWFI));
	}

	/**
     * The content of the {@link ResultDocument} stored in the given attribute of the template.
     * 
     * @param theAttribute
     *        The name of the attribute to get the {@link ResultDocument} from the
     *        <em>aTemplate</em>.
     * @param aTemplate
     *        The template holding the document.
     * @return A String with text of the Mail, or <code>null</code> if there is no attribute,
     *         template or document content.
     * @throws IOException
     *         When something wents wrong while reading the mail content.
     */
    public String getProjectTemplateFileContent(String theAttribute, Wrapper aTemplate)
            throws IOException {
        if (theAttribute == null || aTemplate == null) {
            return null;
        }
        ResultDocument theValue = (ResultDocument) aTemplate.getValue(theAttribute);
        if (theValue == null) {
            return null;
        }
        // The stream is closed in finally even if reading fails.
        InputStream theIn = theValue.getContent();
        if (theIn == null) {
            return null;
        }
        try {
            return FileUtilities.readAllFromStream(theIn);
        } finally {
            theIn.close();
        }
    }


    /**
     * The Mail text for an Approval workflow.
     * 
     * @param anApprovalType
     *        The content of the type of the approval.
     * @param aReason
     *        the value of the reason attribute or null if no such entry exists
     * @param aReasonSuffix 
     *        the value of the reason suffix attribute or null if no such entry exists
     * @param aTemplate
     *        The current Template for the purchasing process.
     * @return A String with text of the Mail, or <code>null</code> no mailtemplate for that type
     *         was found.
     * @throws Exception
     *         when something went wrong fetching the mail template
     */
	public String getApprovalMailContent(String anApprovalType, String aReason, String aReasonSuffix,
			Wrapper aTemplate)
            throws Exception {
		// First lookup uses the full key type + "#" + reason + suffix, with null parts replaced by
		// "". Example: type "Approval.X", reason "cost", suffix "2" gives "Approval.X#cost2".
		String theAttribute =
			(String) approvalMailContentAttributes.get(anApprovalType + "#"
				+ (aReason == null ? "" : aReason)
				+ (aReasonSuffix == null ? "" : aReasonSuffix));
        if (theAttribute != null) {
            return getProjectTemplateFileContent(theAttribute, aTemplate);
        }
		// Second lookup drops the suffix; a null reason is appended as the text "null" here,
		// unlike the empty string used above.
		theAttribute =
			(String) approvalMailContentAttributes.get(anApprovalType + "#"
				+ aReason);
        if (theAttribute != null) {
            return getProjectTemplateFileContent(theAttribute, aTemplate);
        }

        // Use content for version-independently defined Type of Approval.
        String[] theApprovalTypeParts = StringServices.toArray(anApprovalType, "@");
        theAttribute = (String) approvalMailContentAttributes.get(theApprovalTypeParts[0]);
        if (theAttribute != null) {
            return getProjectTemplateFileContent(theAttribute, aTemplate);
        }

        return null;
    }
    
    /**
     * get configured flag to control if mails to representatives are send
     * 
     * @return if mails to representative should be send or not
     */
    public boolean doSendMailToRepresentatives() {
        return ApplicationConfig.getInstance().getConfig(Config.class).getSendMailToRepresentative();
    }

}
