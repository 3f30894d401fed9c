package com.cyrarix.project.pos.workflow.mailResponse;

import com.cyrarix.basic.CollectionUtil;
import com.cyrarix.basic.Logger;
import com.cyrarix.basic.StringServices;
import com.cyrarix.element.meta.TemplateAware;
import com.cyrarix.extensions.ewe.jworkflow.interfaces.assignment.WorklistEntry;
import com.cyrarix.extensions.ewe.model.ActivityPerformer;
import com.cyrarix.extensions.ewe.model.EWEWorkflow;
import com.cyrarix.extensions.ewe.model.configuration.ConfUtil;
import com.cyrarix.extensions.ewe.model.configuration.PerformerConfConstants;
import com.cyrarix.extensions.ewe.performer.ConfigurableSendMailPerformer;
import com.cyrarix.extensions.ewe.performer.PerformerContext;
import com.cyrarix.extensions.ewe.wrap.WorkflowInstance;
import com.cyrarix.knowledge.wrap.Wrapper;
import com.cyrarix.project.pos.workflow.ProcessSupport;
import com.cyrarix.util.Resources;
import com.cyrarix.util.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Sends an information mail whose title and content can contain tokens that will be substituted by
 * project values.
 */
public class InfoMailPerformer extends ConfigurableSendMailPerformer implements PerformerConfConstants {

	public static final String PERFORMER_ID                          = "InfoMailPerformer";

    /* Performer configuration attributes */
    // ------------------------------------
    /** Attribute to extract the sent content indicator */
    public static final String PERFORMER_CONFIG_INDICATOR_ATTRIBUTE  = "sendIndicatorAttribute";
    /** Attribute to extract the template name. */
    public static final String PERFORMER_CONFIG_TEMPLATE_ATTRIBUTE = "templateAttribute";
    /** Attribute to extract the attribute to get the project from */
    public static final String PERFORMER_CONFIG_TEMPLATE_AWARE_ATTRIBUTE = "templateAwareAttribute";
    /** Attribute to extract the attribute to get the mail folder aware object from */
    public static final String PERFORMER_CONFIG_MAILFOLDER_AWARE_ATTRIBUTE = "mailFolderAwareAttribute";
    /** Attribute to extract the attribute to get the number from from the project from */
    public static final String PERFORMER_CONFIG_TEMPLATE_AWARE_ID_ATTRIBUTE = "templateAwareIdAttribute";

    /** Attribute to extract the attachment content. */
    public static final String PERFORMER_CONFIG_ATTACHMENT_ATTRIBUTE = "attachmentAttribute";

    /** Attribute to extract the additional mail comment. */
    public static final String PERFORMER_CONFIG_ADDITIONAL_COMMENT = "commentAttribute";
    
	/**
	 * Read once when the performer is constructed, so later changes to the setting do not reach an
	 * existing instance.
	 */
	private final boolean      doSendtoRepresentatives;
	
	/** Default constructor */
	public InfoMailPerformer() {
		super();
		
		this.doSendtoRepresentatives = ProcessSupport.getInstance().doSendMailToRepresentatives();
	}

	@Override
	protected void init(WorklistEntry aWLE, ActivityPerformer anActivityPerformer, PerformerContext aPerformerContext) throws Exception {
		super.init(aWLE, anActivityPerformer, aPerformerContext);
	}
	
	/** Check whether we should include the representatives */
    protected boolean  includeRepresentatives() { return doSendtoRepresentatives; }

	protected String getType() {
		return "text/html";
	}

	protected String getSender() throws Exception {
		return ProcessSupport.getInstance().getProcessMailSender();
	}

	protected String getTitle() throws Exception {
		String theKey  = "title";
		// A title from the performer's own resource prefix wins over the workflow-specific key.
		// That key is built from the workflow id, workflow version and activity id.
		String theTitle = Resources.getInstance().getString(resourcekeyPrefix.key(theKey), null);
		if (theTitle == null) {
			WorklistEntry theWLE = worklistentry;
			EWEWorkflow theEWEWF = theWLE.getWorkflowProcess().getModel();
			theTitle = Resources.getInstance().getString(I18NConstants.WORKFLOW.append(theEWEWF.getId()).append(theEWEWF.getVersion()).append(".activity.").append(theWLE.getWorkflowProcessActivityID()).key(".mail.title"));
		}
		theTitle = ProjektTokenProvider.getInstance().replaceProjectTokens(theTitle, getTemplateAware(), worklistentry);

		// the title is composed of a substituted title key and an id for the work package
		TemplateAware theTemplateAware =  getTemplateAware();
		String theTemplateAwareId         = (String) theTemplateAware.getValue(getTemplateAwareIdAttributeName());
		// The project id is appended after token replacement, so it is never subject to
		// substitution itself.
		theTitle = theTitle + " (p#:" + theTemplateAwareId + ")";
		
		// Only a warning is logged here. A title starting with "[" is still returned and used.
		if (theTitle.startsWith("[")) {
			Logger.warn("Undefined resource-key " + theTitle + " while trying to get the title of the mail", this);
		}

		return theTitle;
	}
	
    /**
     * Return the attachments to this mail.
     * 
     * If an attachment attribute is configured, the values of the listed attributes
     * of the project template are returned, otherwise the super class attachments.
     */
	@Override
    protected List getAttachments() throws Exception {
        /* Get the attachment of the project template */
        Map  thePerformerConf   = getPerformerConfiguration();
        // This is a comma-separated list of template attribute names. Each value is added as it
        // is, including null values.
        String theValue = (String) thePerformerConf.get(PERFORMER_CONFIG_ATTACHMENT_ATTRIBUTE);
        if (! StringServices.isEmpty(theValue)) {
        	List          theAttachments = new ArrayList();
            TemplateAware theTemplateAware  = getTemplateAware();
            Wrapper theTemplate  		= theTemplateAware.getTemplate();
            String[] theAttArray = StringServices.toArray(theValue, ',');
            for (int i = 0; i < theAttArray.length; i++) {
            	String theAtt = theAttArray[i];
            	Object theObject    		= theTemplate.getValue(theAtt);
            	theAttachments.add(theObject);
            }
            
            return theAttachments; 
        }
        
        // fall back
        return super.getAttachments();
    }
	


	
	/**
	 * Send an information to the user.
	 */
	@Override
	public int perform(WorklistEntry aWLE, ActivityPerformer anActivityPerformer, PerformerContext aPerformerContext) {
	    // Stays 0 when preparation fails, so the mail is not sent and 0 is returned.
	    int theResult = 0; 
	    try {
            init(aWLE, anActivityPerformer, aPerformerContext);
            
            // check whether we have an additional mail comment in the workflow instance
            WorkflowInstance theWFI             = aWLE.getWorkflowInstance();
            String theCommentAttribute = getAdditionalCommentAttribute();
            if (theCommentAttribute != null) {
                // Copied only if the path yields a String and the instance type has an
                // additionalMailContent attribute. Other values are ignored.
                Object theValue = Utils.getValueByPath(theCommentAttribute, theWFI);
                if (theValue instanceof String) {
                    String theComment = (String) theValue;
                    if (theWFI.tType().getPart("additionalMailContent")!= null) {
                        Utils.setValueByPath("additionalMailContent", theWFI, theComment);
                    }
                }
            }
        } catch (Exception e) {
            // Any failure during init or while copying the comment stops the performer before the
            // mail is sent.
            Logger.error("Unable to get workflow instance", e, this);
            return theResult;
        }
		
		/* Send the e-mail. */
		theResult = super.perform(aWLE, anActivityPerformer, aPerformerContext);

		// The cleanup and indicator steps run only after a successful send, so a failed send keeps
		// the comment for a later attempt.
		if (theResult == getReturnCodeForSuccess()) {
	        try {
    			/* Reset the additional mail comment in the workflow instance */
    			WorkflowInstance theWFI             = aWLE.getWorkflowInstance();
    			if (theWFI.tType().getPart("additionalMailContent") != null) {
    			    // The comment is cleared with an empty string rather than null, so it does not
    			    // leak into the next mail of this instance.
    			    theWFI.setValue("additionalMailContent", "");
    			}
	        	/* Set the indicator, that a mail has been sent, when the sending was successfull and
	        	 * there are receivers. 
	        	 */
	        	String theSendIndicatorAttribute = getSendIndicatorAttribute();
	        	// The indicator is set only when the attribute is configured and the receiver list
	        	// is not empty. A successful send to nobody therefore leaves it unset.
	        	if (((! StringServices.isEmpty(theSendIndicatorAttribute))) && (! CollectionUtil.isEmptyOrNull(getReceivers()))) {
	        		Utils.setValueByPath(theSendIndicatorAttribute, theWFI, Boolean.TRUE);
	        	}
	        }
	        catch (Exception e) {
	        	Logger.error("Unable to set the send indicator attribute.", e, this);
	        	// The send has already happened, yet 0 is returned when the bookkeeping fails.
	        	return 0;
	        }
		}

		return theResult;
	}

	/**
	 * Return the name of the indicator that a mail has been sent.
	 */
	protected String getSendIndicatorAttribute() {
		Map  thePerformerConf   = getPerformerConfiguration();
		String theIndicatorAtt = (String) thePerformerConf.get(PERFORMER_CONFIG_INDICATOR_ATTRIBUTE);
		
		return theIndicatorAtt;
	}
	
	/**
	 * The message gets extracted from an associated template file and its project tokens
	 * get substituted.  
	 */
	@Override
	protected String getMessage() throws Exception {
		TemplateAware theTemplateAware = getTemplateAware();
		// A project template file takes precedence. The inherited message is used only when no
		// template is configured.
		String theResult  = getMessageTemplate(theTemplateAware);
		
		if (theResult == null) {
			theResult = super.getMessage();
		}
		
		// Substitute the tokens based on the attributes
		theResult = ProjektTokenProvider.getInstance().replaceProjectTokens(theResult, theTemplateAware, worklistentry);
		
		return theResult;
	}

    protected String getMessageTemplate(TemplateAware theProject) throws Exception {
        Map thePerformerConf = getPerformerConfiguration();
		String theTemplateAtt = (String) thePerformerConf.get(PERFORMER_CONFIG_TEMPLATE_ATTRIBUTE);
		if (! StringServices.isEmpty(theTemplateAtt)) {
			return ProcessSupport.getInstance().getProjectTemplateFileContent(theTemplateAtt, theProject.getTemplate());
		}
		return null;
    }

	protected String getTemplateAwareAttributeName() {
	    Map thePerformerConf = getPerformerConfiguration();
		String theTemplateAtt = (String) thePerformerConf.get(PERFORMER_CONFIG_TEMPLATE_AWARE_ATTRIBUTE);
		if (! StringServices.isEmpty(theTemplateAtt)) {
			return theTemplateAtt;
		}
		// Without configuration the project is read from the workflow instance attribute
		// "project".
		return "project";
	}

	protected String getTemplateAwareIdAttributeName() {
	    Map thePerformerConf = getPerformerConfiguration();
		String theTemplateAtt = (String) thePerformerConf.get(PERFORMER_CONFIG_TEMPLATE_AWARE_ID_ATTRIBUTE);
		if (! StringServices.isEmpty(theTemplateAtt)) {
			return theTemplateAtt;
		}
		// The default id attribute "projectNumber" is used for the title suffix.
		return "projectNumber";
	}

	protected TemplateAware getTemplateAware() {
		return (TemplateAware) Utils.getValueByPath(getTemplateAwareAttributeName(), worklistentry.getWorkflowInstance());
	}

	protected String getAdditionalCommentAttribute() {
	    return getConfValue(PERFORMER_CONFIG_ADDITIONAL_COMMENT);
    }

    /**
     * Return the value for the configured key
     * 
     * @param aConfKey the logical key to query, such as
     *            PERFORMER_CONFIG_ADDITIONAL_COMMENT.
     * @return The string stored in the model's configuration of the workflow.
     */
    protected String getConfValue(String aConfKey) {
        // Empty strings are normalised to null, so callers check only for null.
        String theConfValue = ConfUtil.getPerformerConf(worklistentry, aConfKey);
        if (StringServices.isEmpty(theConfValue)) {
            return null;
        }
        return theConfValue;
    }
	
}
