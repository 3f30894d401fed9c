/*
 * A POS status report component for the PSP dialog whose apply button defaults to
 * StatusReportDialogApplyCommandHandler. That handler applies the report like the inherited
 * handler and then reloads the PSP organigram when the form had changes. COMPONENT_NAME locates
 * this component within the dialog layout.
 */
package com.cyrarix.project.pos.layout.statusreport;

import com.cyrarix.basic.config.ConfigurationException;
import com.cyrarix.basic.config.InstantiationContext;
import com.cyrarix.basic.config.annotation.defaults.StringDefault;
import com.cyrarix.layout.DisplayContext;
import com.cyrarix.layout.form.component.AbstractApplyCommandHandler;
import com.cyrarix.layout.form.component.FormComponent;
import com.cyrarix.layout.form.model.FormContext;
import com.cyrarix.mig.html.layout.ComponentName;
import com.cyrarix.mig.html.layout.LayoutComponent;
import com.cyrarix.project.pos.util.POSUtil;
import com.cyrarix.project.stem.layout.statusReport.commands.ApplyStatusReportCommandHandler;
import com.cyrarix.tool.boundsec.HandlerResult;

import java.util.Map;

/**
 * Special StatusReportComponent used to apply data to the statusReport boards
 * 
 */
public class StatusReportComponentDialog extends POSStatusReportComponent {

	/** Name of the status report component in the psp dialog. */
	public static final ComponentName COMPONENT_NAME =
		ComponentName.newName("dialogs/pspDialog.layout.xml", 
			"pspDialogeditStatusReport");

	/**
	 * Constructor
	 * 
	 * @param context
	 *        The context to create this component in.
	 * @param someAttributes
	 *        The configuration to use.
	 */
	public StatusReportComponentDialog(InstantiationContext context, Config someAttributes) throws ConfigurationException {
		super(context, someAttributes);
	}

	/**
	 * Typed configuration interface definition for this class.
	 */
	public interface Config extends POSStatusReportComponent.Config {

		/** Command name for the apply button. */
		@Override
		@StringDefault(StatusReportDialogApplyCommandHandler.COMMAND_ID)
		String getApplyCommand();
	}

	/**
	 * {@link ApplyStatusReportCommandHandler} which reloads the PSP organigram after changes have been applied.
	 * 
	 */
	public static class StatusReportDialogApplyCommandHandler extends ApplyStatusReportCommandHandler {

		/** Unique id of this command */
		public static final String COMMAND_ID = "applyStatusReportDialog";

		/**
		 * Creates a new {@link StatusReportDialogApplyCommandHandler}.
		 */
		public StatusReportDialogApplyCommandHandler(InstantiationContext context,
				AbstractApplyCommandHandler.Config config) {
			super(context, config);
		}

		@Override
		public HandlerResult handleCommand(DisplayContext aContext, LayoutComponent aComponent, Object model,
				Map<String, Object> someArguments) {

			// The component must be a FormComponent; any other component makes this cast throw.
			FormContext theFC = ((FormComponent) aComponent).getFormContext();
			
			// Read before the apply runs, so the reload depends on whether the form had edits when
			// the command was issued, not on its state after applying.
			boolean hasChanges=theFC.isChanged();

				
			HandlerResult theResult = super.handleCommand(aContext, aComponent, model, someArguments);
			if (hasChanges) {
				// Reloads only after the inherited apply has finished; a form without changes
				// skips the reload.
				POSUtil.reloadPSPOrganigram(aContext);
			}

			// The inherited result is returned unchanged, whether or not the organigram was
			// reloaded.
			return theResult;
		}
	}

}
