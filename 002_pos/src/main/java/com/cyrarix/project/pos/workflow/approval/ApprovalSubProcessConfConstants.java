/*
 * Keys for the approval sub process: inquirer, responsible and interactive responsible settings
 * under the pApproval prefix, plus the isLast flag key without that prefix.
 */
package com.cyrarix.project.pos.workflow.approval;

import com.cyrarix.extensions.ewe.model.configuration.ProcessConfConstants;

/**
 * Configuration constants for the sub process of the approval process.
 * 
 */
public interface ApprovalSubProcessConfConstants extends ProcessConfConstants {

	String CONFIG_PROCESS_SUB_INQUIRER                 = "pApproval.inquirer";

	String CONFIG_PROCESS_SUB_RESPONSIBLE              = "pApproval.responsible";

	String CONFIG_PROCESS_SUB_INTERACTIVE_RESPONSIBLE  = "pApproval.interactiveResponsible";

	String CONFIG_PROCESS_SUB_IS_LAST                  = "isLast";

}
