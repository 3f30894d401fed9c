package com.cyrarix.project.pos.layout.util;

/**
 * Placeholder names used in the PPT export.
 * 
 *
 */
public interface PPTExportPlaceholders {
    
	/* The first block is for the title slide, giving an overview about project, element type, selected status report setting and user. */
    	
	// Title
	public static final String EXPORT_PLACEHOLDER_TITLE = "VALUE_TITLE";

	// Main Element type
	public static final String EXPORT_PLACEHOLDER_LABEL_MAIN_TYPE    = "VALUE_LABEL_MAIN_TYPE";
	/**
	 * Each value placeholder is paired with a label placeholder carrying its caption.
	 */
	public static final String EXPORT_PLACEHOLDER_MAIN_TYPE = "VALUE_MAIN_TYPE";
			
	// Type of the current elements
	public static final String EXPORT_PLACEHOLDER_LABEL_CURRENT_ELT_TYPE = "VALUE_LABEL_CURR_ELT_TYPE";
	public static final String EXPORT_PLACEHOLDER_CURRENT_ELT_TYPE = "VALUE_CURR_ELT_TYPE";

	// date
	public static final String EXPORT_PLACEHOLDER_LABEL_DATE_OF_EXPORT = "VALUE_LABEL_DATE_OF_EXPORT";
	public static final String EXPORT_PLACEHOLDER_DATE_OF_EXPORT = "VALUE_DATE_OF_EXPORT";

	// Current user
	public static final String EXPORT_PLACEHOLDER_LABEL_CURRENT_USER = "VALUE_LABEL_CURRENT_USER";
	public static final String EXPORT_PLACEHOLDER_CURRENT_USER = "VALUE_CURRENT_USER";

	//Selected status report setting
	public static final String EXPORT_PLACEHOLDER_SETTING_NAME = "VALUE_SETTING_NAME";

}
