package com.cyrarix.project.pos.workflow.conf;

import com.cyrarix.extensions.ewe.model.configuration.ProcessConfConstants;

/**
 * The configuration constants for a workflow process type.
 */
public interface ProcessTypeConfConstants extends ProcessConfConstants {
	
	/**
	 * The configuration value by which the process type should be queried for
	 * the particular type of process.
	 */
	public static final String PROCESS_CONF_PROCESS_TYPE = "processType";
	
	/**
	 * <code>PROCESS_CONF_PROCESS_TYPE</code> value for processes of the additional prosa catalogs type. 
	 */
	public static final String PROCESS_CONF_PROCESS_TYPE_VALUE_ADDITIONAL_PROSA_PROCESS = "additionalProsaProcess";
	
}
