/*
 * Runs the progress dialog for archiving projects and adds a cancel button to the dialog's
 * built-in commands. When the run ends without an abort, it asks the shared archive handler to
 * refresh the component that opened the dialog.
 */
package com.cyrarix.project.pos.archive;

import com.cyrarix.basic.config.ConfigurationException;
import com.cyrarix.basic.config.InstantiationContext;
import com.cyrarix.layout.progress.AbstractProgressComponent;
import com.cyrarix.mig.html.layout.CommandRegistry;
import com.cyrarix.tool.boundsec.CommandHandlerFactory;

import java.lang.invoke.MethodHandles;

public class ProjectArchiveProgressComponent extends AbstractProgressComponent {

	/** The command id of the button to cancel the progress. */
	public static final String CANCEL_PROGRESS_HANDLER_COMMAND_ID = "cancelProgress";

	public interface Config extends AbstractProgressComponent.Config {

		static final MethodHandles.Lookup LOOKUP = MethodHandles.lookup();

		@Override
		default void modifyIntrinsicCommands(CommandRegistry registry) {
			// Calling the inherited default first keeps the base commands registered, and the
			// cancel button is added on top of them.
			AbstractProgressComponent.Config.super.modifyIntrinsicCommands(registry);

			registry.registerButton(CANCEL_PROGRESS_HANDLER_COMMAND_ID);
		}

	}

	public ProjectArchiveProgressComponent(InstantiationContext aContext, Config aConfig) throws ConfigurationException {
		super(aContext, aConfig);
	}

	/**
	 * Overridden to refresh the dialog parent if the process was not aborted.
	 */
	@Override
	public void finishParent() {

		// The cast requires the progress info to be a ProgressInfoForParentRefresh; any other info
		// type fails here with a ClassCastException.
		POSArchiveProjectProgressHandler.ProgressInfoForParentRefresh theInfo =
			(POSArchiveProjectProgressHandler.ProgressInfoForParentRefresh) this.getInfo();
		// After an aborted run the parent is left untouched, so its table still shows the state
		// from before the run.
		if (!theInfo.isAborted()) {
			/* Refresh the Table */
			POSArchiveProjectCommandHandler theHandler =
				(POSArchiveProjectCommandHandler) CommandHandlerFactory.getInstance()
					.getHandler("archiveProjectCommandHandler");
			// The handler registered as "archiveProjectCommandHandler" must be a
			// POSArchiveProjectCommandHandler for the cast above to succeed.
			theHandler.updateComponent(getDialogParent(), null);
		}
	}

	/**
	 * Registers no dialog close command.
	 */
	@Override
	protected void registerDialogCloseCommand() {
		// Intentionally empty.
	}

}
