// Stand-in for the host framework: a dialog showing the progress of a job started by a progress command.
package com.cyrarix.layout.progress;

import java.util.Map;

import com.cyrarix.basic.config.InstantiationContext;
import com.cyrarix.layout.DisplayContext;
import com.cyrarix.mig.html.layout.ComponentName;
import com.cyrarix.mig.html.layout.LayoutComponent;
import com.cyrarix.tool.boundsec.AbstractCommandHandler;
import com.cyrarix.tool.boundsec.HandlerResult;

public abstract class AbstractProgressComponent extends LayoutComponent {

	/**
	 * Configuration of an {@link AbstractProgressComponent}.
	 */
	public interface Config extends LayoutComponent.Config {
		// No further properties.
	}

	private ProgressInfo _info;

	/**
	 * Creates the component from its configuration.
	 */
	public AbstractProgressComponent(InstantiationContext context, Config config) {
		super(context, config);
		registerDialogCloseCommand();
	}

	/**
	 * The progress shown.
	 */
	public ProgressInfo getInfo() {
		return _info;
	}

	/**
	 * Sets the progress shown.
	 */
	public void setInfo(ProgressInfo info) {
		_info = info;
		invalidate();
	}

	/**
	 * Called when the job has finished; updates the component that opened this dialog.
	 */
	public abstract void finishParent();

	/**
	 * Registers the command that closes this dialog when the job has finished.
	 */
	protected void registerDialogCloseCommand() {
		// The dialog is closed by the stand-in's caller.
	}

	/**
	 * The cancel button of a progress dialog: asks the job whose progress the dialog shows to stop.
	 */
	public static class CancelProgressCommandHandler extends AbstractCommandHandler {

		/**
		 * Creates the handler from its configuration.
		 */
		public CancelProgressCommandHandler(InstantiationContext context, AbstractCommandHandler.Config config) {
			super(context, config);
		}

		@Override
		public HandlerResult handleCommand(DisplayContext context, LayoutComponent component, Object model,
				Map<String, Object> someArguments) {
			ProgressInfo info = ((AbstractProgressComponent) component).getInfo();
			if (info != null) {
				info.signalStop();
			}
			return HandlerResult.DEFAULT_RESULT;
		}
	}

	/**
	 * Base of commands that start a job in a thread and show its progress in a progress dialog.
	 */
	public abstract static class AbstractProgressCommandHandler extends AbstractCommandHandler {

		/**
		 * Creates the handler from its configuration.
		 */
		public AbstractProgressCommandHandler(InstantiationContext context, AbstractCommandHandler.Config config) {
			super(context, config);
		}

		@Override
		public HandlerResult handleCommand(DisplayContext context, LayoutComponent component, Object model,
				Map<String, Object> someArguments) {
			ProgressInfo info = startThread(context, component, model, someArguments);
			if (info != null) {
				for (LayoutComponent dialog : component.getDialogs()) {
					if (dialog instanceof AbstractProgressComponent && dialog.getName().equals(getProgressComponent())) {
						((AbstractProgressComponent) dialog).setInfo(info);
						dialog.openDialog();
						break;
					}
				}
			}
			return HandlerResult.DEFAULT_RESULT;
		}

		/**
		 * Name of the progress dialog that shows the job's progress.
		 */
		protected abstract ComponentName getProgressComponent();

		/**
		 * Starts the job; returns its progress if it still runs, or null if it has finished.
		 */
		protected abstract ProgressInfo startThread(DisplayContext context, LayoutComponent component, Object model,
				Map<String, Object> someArguments);
	}
}
