package com.cyrarix.project.pos.layout.statusreport;

import com.cyrarix.basic.config.ConfigurationException;
import com.cyrarix.basic.config.InstantiationContext;
import com.cyrarix.basic.config.annotation.defaults.StringDefault;
import com.cyrarix.mig.html.layout.ComponentName;
import com.cyrarix.project.pos.layout.statusreport.StatusReportComponentDialog.StatusReportDialogApplyCommandHandler;

/**
 * Special {@link POSStatusReportWithDetailsComponent} (for KPI reports) used to apply data to the
 * statusReport boards, as {@link StatusReportComponentDialog} is for the other reports.
 */
public class StatusReportWithDetailsComponentDialog extends POSStatusReportWithDetailsComponent {

	/** Name of the status report component with details in the psp dialog. */
	public static final ComponentName COMPONENT_NAME =
		ComponentName.newName("dialogs/pspDialog.layout.xml",
			"pspDialogeditStatusReportWithDetails");

	/**
	 * Constructor
	 * 
	 * @param context
	 *        The context to create this component in.
	 * @param someAttributes
	 *        The configuration to use.
	 */
	public StatusReportWithDetailsComponentDialog(InstantiationContext context, Config someAttributes)
			throws ConfigurationException {
		super(context, someAttributes);
	}

	/**
	 * Typed configuration interface definition for this class.
	 */
	public interface Config extends POSStatusReportWithDetailsComponent.Config {

		/** Command name for the apply button, which reloads the PSP organigram after changes. */
		@Override
		@StringDefault(StatusReportDialogApplyCommandHandler.COMMAND_ID)
		String getApplyCommand();
	}

}
