/*
 * Builds a map from placeholder tokens to replacement text for a project and its workflow, then
 * lets TokenHandler substitute them in a string. Fixed tokens come from project values, the
 * project's running workflow instance and the given worklist entry. Dynamic tokens of the form
 * %project.path% or %process.path% are found by scanning the text itself and resolved as value
 * paths on the project or on the workflow instance, formatted as HTML. The shared instance is
 * created lazily from application configuration.
 */
package com.cyrarix.project.pos.workflow.mailResponse;

import com.cyrarix.basic.Logger;
import com.cyrarix.basic.config.ApplicationConfig;
import com.cyrarix.basic.config.ConfigurationItem;
import com.cyrarix.basic.config.annotation.InstanceFormat;
import com.cyrarix.basic.config.annotation.defaults.InstanceDefault;
import com.cyrarix.basic.format.configured.Formatter;
import com.cyrarix.extensions.ewe.WorkflowServices;
import com.cyrarix.extensions.ewe.jworkflow.interfaces.assignment.WorklistEntry;
import com.cyrarix.extensions.ewe.model.WorkflowProcessActivity;
import com.cyrarix.extensions.ewe.wrap.WorkflowInstance;
import com.cyrarix.knowledge.wrap.Wrapper;
import com.cyrarix.mig.html.HTMLFormatter;
import com.cyrarix.project.pos.workflow.ProcessSupport;
import com.cyrarix.tool.boundsec.commandhandlers.BookmarkFactory;
import com.cyrarix.util.TokenHandler;
import com.cyrarix.util.Utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * Diese Klasse stellt Tokens zur Verfuegung, um Projekte zu beschreiben.
 * 
 * @see com.cyrarix.util.TokenHandler
 */
public class ProjektTokenProvider {

	public static final String TOKEN_ID             = "%PROJECT_ID%";
	public static final String TOKEN_TITLE          = "%PROJECT_TITLE%";
    public static final String TOKEN_PROJECT_PROCESS_ID = "%PROJECT_PROCESS_ID%";
	public static final String TOKEN_ACTIVITY_ID    = "%PROJECT_ACTIVITY_ID%";
	public static final String TOKEN_MAIL_RECEIVER = "%PROJECT_MAIL_RECEIVER%";
    public static final String TOKEN_ADDITIONAL_MAIL_CONTENT = "%ADDITIONAL_MAIL_CONTENT%";
    public static final String TOKEN_PROCESS_ID = "%PROCESS_ID%";
    public static final String TOKEN_GOTO = "%PROJECT_GOTO%";
	public static final String TOKEN_TITLE_SUBJECT   = "%PROJECT_TITLE_SUBJECT%";
    
    /**
     * Text between one of these prefixes and the next TOKEN_SUFFIX is read as a value path, so
     * "%project.name%" resolves the path "name" on the project.
     */
    public static final String TOKEN_PROJECT_PREFIX	= "%project.";
	public static final String TOKEN_PROCESS_PREFIX = "%process.";
	public static final String TOKEN_SUFFIX = "%";
	
	private static ProjektTokenProvider instance;
	
	public static interface Config extends ConfigurationItem {
		@InstanceFormat
		@InstanceDefault(ProjektTokenProvider.class)
		public ProjektTokenProvider getProjektTokenProvider();
	}
	
	/**
	 * Synchronized so concurrent first calls cannot create two instances; the configured instance
	 * defaults to this class.
	 */
	public static synchronized ProjektTokenProvider getInstance() {
		if (instance == null) {
			instance = ((Config) ApplicationConfig.getInstance().getConfig(Config.class)).getProjektTokenProvider();
		}
		return instance;
	}
	
	/**
	 * Diese Methode bestimmt alle Tokens zu einem Projekt.
	 * 
	 * @param aProject Projekt, zu dem Tokens bestimmt werden.
     * @param aWLE Arbeitsliste zum Projektbezogenen workflow
	 * @return Map von Tokens auf Ersatztexte.
	 * 
	 * @see #TOKEN_ID
	 * @see #TOKEN_TITLE
     * @see #TOKEN_PROJECT_PROCESS_ID
	 * @see #TOKEN_ACTIVITY_ID
	 * @see #TOKEN_MAIL_RECEIVER
	 */
	protected Map getProjectTokenMap(Wrapper aProject, WorklistEntry aWLE){
		Map theResult = new HashMap();

        String theProjectId     = (String) aProject.getValue("projectNumber");
        String theProjectTitle  = (String) aProject.getValue("name");

        ProcessSupport theProcessSupport = ProcessSupport.getInstance();
        // The activity and process tokens below use the project's running workflow instance, while
        // TOKEN_PROCESS_ID uses the worklist entry's process instead.
        WorkflowInstance theWFI = theProcessSupport.getRunningWorkflowInstanceForProject(aProject);
        WorkflowProcessActivity theWPA = WorkflowServices.getSingleRunningActivity(theWFI);
        String theProcessId     = Long.toString(theWFI.getWorkflowProcess().getId());
        String theResponseAddr = theProcessSupport.getProcessMailSender();
        String theAdditionalContent = (String) theWFI.getValue("additionalMailContent");
        
        // Missing content becomes an empty string, so the token maps to no text rather than to
        // null.
        if (theAdditionalContent == null) {
            theAdditionalContent = "";
        }
        
		theResult.put(TOKEN_ID,	theProjectId);
		theResult.put(TOKEN_TITLE, 	theProjectTitle);
		try {
			// URL-encoded title, for example "A B" becomes "A+B"; if the encoding fails, this
			// token is left out of the map.
			theResult.put(TOKEN_TITLE_SUBJECT, URLEncoder.encode(theProjectTitle, "ISO-8859-1"));
		} catch (UnsupportedEncodingException ex) {
			Logger.error("Latin encoding not supported...", ex, this);
		}
        theResult.put(TOKEN_PROJECT_PROCESS_ID,	theProcessId);
		// Null when the instance has no single running activity.
		theResult.put(TOKEN_ACTIVITY_ID, theWPA == null ? null : theWPA.getModel().getId());
        theResult.put(TOKEN_MAIL_RECEIVER, theResponseAddr);
        theResult.put(TOKEN_ADDITIONAL_MAIL_CONTENT, theAdditionalContent);
        theResult.put(TOKEN_PROCESS_ID, Long.toString(aWLE.getWorkflowProcess().getId()));
        theResult.put(TOKEN_GOTO, BookmarkFactory.getBookmarkLink(null, aProject, null, getProjectLinkText()));
       
        
		return theResult;
	}
	
	protected String getProjectLinkText() {
		return "Link zum Projekt";
	}

    /**
     * Diese Methode ersetzt Tokens in einem Text durch entsprechende
     * Werte zu einem Projekt.
     * 
     * @param aString String, in dem Tokens ersetzt werden sollen.
     * @param aProject Projekt, das Grundlage fuer die Bestimmung der Tokens ist.
     * @param aWLE Arbeitsliste zum Projektbezogenen workflow
     */
    public String replaceProjectTokens(String aString, Wrapper aProject, WorklistEntry aWLE) {
		return replaceProjectTokens(aString, aProject, aWLE, null);
	}

	public String replaceProjectTokens(String aString, Wrapper aProject, WorklistEntry aWLE,
			Map someAdditionalTokens) {
		// Later putAll calls overwrite earlier keys, so dynamic tokens override the fixed ones and
		// caller-supplied tokens override both.
		Map theTokens = getProjectTokenMap(aProject, aWLE);
		theTokens.putAll(getDynamicTokens(aString, aProject, aWLE));
        if (someAdditionalTokens != null) {
            theTokens.putAll(someAdditionalTokens);
        }
        TokenHandler theHandler = new TokenHandler(theTokens);
        return theHandler.replaceTokens(aString);
    }

    /**
     * Liefert eine Map von Tokens, die in aString vorkommen und dynamisch aufgelöst werden können.
     */
	public Map getDynamicTokens(String aString, Wrapper aProject, WorklistEntry aWLE) {
		Set theTokens;
		// Project paths are resolved on the project, process paths on the worklist entry's
		// workflow instance; the full placeholder keys keep the two sets apart.
		theTokens = getDynamicTokens(aString, TOKEN_PROJECT_PREFIX);
		Map theResult = resolveTokens(theTokens, aProject, TOKEN_PROJECT_PREFIX);

		theTokens = getDynamicTokens(aString, TOKEN_PROCESS_PREFIX);
		theResult.putAll(resolveTokens(theTokens, aWLE.getWorkflowInstance(), TOKEN_PROCESS_PREFIX));
		return theResult;
	}

	protected Map resolveTokens(Set aTokens, Wrapper aWrapper, String aTokenPrefix) {
		Map theResult = new HashMap();
		Formatter theFormatter = HTMLFormatter.getInstance();
		for (Iterator theTokens = aTokens.iterator(); theTokens.hasNext();) {
			String theToken = (String) theTokens.next();
			try {
				// A null value becomes an empty string; a path that throws is logged and its token
				// is left out of the result.
				Object theValue = Utils.getValueByPath(theToken, aWrapper);
				String theString = theValue == null ? "" : HTMLFormatter.formatObject(theFormatter, theValue);
				// Rebuilds the full placeholder as the key, e.g. "%process." + "state" + "%" gives
				// "%process.state%".
				theResult.put(aTokenPrefix + theToken + TOKEN_SUFFIX, theString);
			} catch (Exception ex) {
				Logger.warn("Failed to get value for token " + theToken + " from object " + aWrapper, ex, this);
			}
		}
		return theResult;
	}

	protected Set getDynamicTokens(String aString, String aTokenPrefix) {
		int thePos = 0;
		int theLen = aTokenPrefix.length();
		Set theTokens = new HashSet();
		// Example: in "a %project.name% b" the prefix is found at 2, thePos moves to 11, the
		// suffix is at 15, so "name" is collected and the search resumes at 16. A repeated token
		// is stored once because the result is a set.
		while (thePos >= 0) {
			thePos = aString.indexOf(aTokenPrefix, thePos);
			if (thePos >= 0) {
				thePos += theLen;
				int thePos2 = aString.indexOf(TOKEN_SUFFIX, thePos);
				if (thePos2 >= 0) {
					String theToken = aString.substring(thePos, thePos2);
					theTokens.add(theToken);
				}
				// stop when no closing suffix follows
				thePos = thePos2 >= 0 ? thePos2 + 1 : -1;
			}
		}
		return theTokens;
	}

 }
