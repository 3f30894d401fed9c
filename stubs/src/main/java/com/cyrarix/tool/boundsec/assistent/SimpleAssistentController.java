// Stand-in for the host framework: an assistant controller going through a fixed list of steps.
package com.cyrarix.tool.boundsec.assistent;

import com.cyrarix.basic.config.InstantiationContext;
import com.cyrarix.mig.html.layout.ComponentName;

public abstract class SimpleAssistentController extends AbstractAssistentController {

	/**
	 * Creates a controller from its configuration.
	 */
	public SimpleAssistentController(InstantiationContext context, Config config) {
		super(context, config);
	}

	/**
	 * The steps of the assistant in order.
	 */
	protected abstract SimpleStepInfo[] getSteps();

	/**
	 * One step of an assistant: its component, the next step, the command run when leaving it and
	 * its buttons.
	 */
	public static class SimpleStepInfo {

		private final ComponentName _step;

		private final ComponentName _nextStep;

		private final CommandHolder _command;

		private final boolean _initialStep;

		private boolean _backwardButton;

		private boolean _forwardButton;

		private boolean _finishButton;

		private boolean _cancelButton;

		/**
		 * Creates a step.
		 *
		 * @param step
		 *        The name of the step's component.
		 * @param nextStep
		 *        The name of the component of the next step.
		 * @param command
		 *        The command run when the step is left forward, or null.
		 * @param initialStep
		 *        Whether the assistant starts with this step.
		 * @param backwardButton
		 *        Whether the step has a back button.
		 * @param forwardButton
		 *        Whether the step has a forward button.
		 * @param finishButton
		 *        Whether the step has a finish button.
		 */
		public SimpleStepInfo(ComponentName step, ComponentName nextStep, CommandHolder command, boolean initialStep,
				boolean backwardButton, boolean forwardButton, boolean finishButton) {
			_step = step;
			_nextStep = nextStep;
			_command = command;
			_initialStep = initialStep;
			_backwardButton = backwardButton;
			_forwardButton = forwardButton;
			_finishButton = finishButton;
		}

		/**
		 * Sets whether the step has a back button.
		 */
		public void setBackwardButton(boolean backwardButton) {
			_backwardButton = backwardButton;
		}

		/**
		 * Sets whether the step has a cancel button.
		 */
		public void setCancelButton(boolean cancelButton) {
			_cancelButton = cancelButton;
		}

		@Override
		public String toString() {
			return "Step(" + _step + " -> " + _nextStep + ", command=" + _command + ", initial=" + _initialStep
				+ ", back=" + _backwardButton + ", forward=" + _forwardButton + ", finish=" + _finishButton
				+ ", cancel=" + _cancelButton + ")";
		}
	}
}
