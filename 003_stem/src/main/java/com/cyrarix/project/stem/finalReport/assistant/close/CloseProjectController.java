package com.cyrarix.project.stem.finalReport.assistant.close;

import com.cyrarix.basic.config.InstantiationContext;
import com.cyrarix.basic.config.annotation.Mandatory;
import com.cyrarix.basic.config.annotation.Name;
import com.cyrarix.mig.html.layout.ComponentName;
import com.cyrarix.tool.boundsec.CommandHandlerFactory;
import com.cyrarix.tool.boundsec.assistent.AbstractAssistentController;
import com.cyrarix.tool.boundsec.assistent.CommandHolder;
import com.cyrarix.tool.boundsec.assistent.SimpleAssistentController;
import com.cyrarix.tool.boundsec.assistent.StepAssistantComponent;

/**
 * Controller defining the steps of the assistant closing a project.
 */
public class CloseProjectController extends StepAssistantComponent {

	/**
	 * Configuration of a {@link CloseProjectController}
	 * 
	 */
	public interface Config extends AbstractAssistentController.Config {

		/**
		 * Component for closing a project asking for basic close information.
		 */
		@Mandatory
		@Name("infoStep")
		ComponentName getInfoStep();

		/**
		 * Component for closing a project asking for result information.
		 */
		@Mandatory
		@Name("resultStep")
		ComponentName getResultStep();

		/**
		 * Component for closing a project setting the basic data of the
		 * {@link FinalReport}.
		 */
		@Mandatory
		@Name("baseStep")
		ComponentName getBaseStep();

		/**
		 * Component for closing a project showing a close report.
		 */
		@Mandatory
		@Name("finishStep")
		ComponentName getFinishStep();
	}

	/**
	 * Create a {@link CloseProjectController}.
	 * 
	 * @param someAttr
	 */
    public CloseProjectController(InstantiationContext context, Config someAttr) {
        super(context, someAttr);
    }

    @Override
	public Config getConfig() {
		return (Config) super.getConfig();
	}

	@Override
    protected SimpleAssistentController.SimpleStepInfo[] getSteps() {

        int i = 0;
        // Four steps in fixed order: info, results, base data, finish. The array size must match
        // the number of assignments below.
        SimpleAssistentController.SimpleStepInfo[] steps = new SimpleAssistentController.SimpleStepInfo[4];

        steps[i++] = getInfoStep();
        steps[i++] = getResultsStep();
        steps[i++] = getBaseStep();
        steps[i++] = getFinishStep();

        return steps;
    }

    /**
     * Returns the first step of this assistant.
     * 
     * @return Returns the info step.
     */
    protected SimpleAssistentController.SimpleStepInfo getInfoStep() {
        // The first step leads to the result step; it offers cancel but no back button.
        SimpleAssistentController.SimpleStepInfo step =
			new SimpleAssistentController.SimpleStepInfo(getConfig().getInfoStep(),
				getConfig().getResultStep(), null, /* initial step */true, /* backward */
				false, /* forward */false, /* finish */false);
        step.setBackwardButton(false);
        step.setCancelButton(true);
        return step;
    }

    /**
     * Returns the second step of this assistant.
     * 
     * @return Returns the results step.
     */
    protected SimpleAssistentController.SimpleStepInfo getResultsStep() {
        // The result step leads on to the base data step and has no command of its own.
        SimpleAssistentController.SimpleStepInfo step =
			new SimpleAssistentController.SimpleStepInfo(getConfig().getResultStep(),
				getConfig().getBaseStep(), null, /* initial step */false, /* backward */
				false, /* forward */false, /* finish */false);
        return step;
    }

    /**
     * Returns the base data step of this assistant.
     * 
     * @return Returns the base step.
     */
    protected SimpleAssistentController.SimpleStepInfo getBaseStep() {
        // The base data step leads to the finish step.
        SimpleAssistentController.SimpleStepInfo step =
			new SimpleAssistentController.SimpleStepInfo(getConfig().getBaseStep(),
				getConfig().getFinishStep(), null, /* initial step */false, /* backward */
				false, /* forward */false, /* finish */false);
        return step;
    }

	/**
	 * Returns the last step of this assistant performing the closing of the
	 * project.
	 * 
	 * @return Returns the finish step.
	 */
    protected SimpleAssistentController.SimpleStepInfo getFinishStep() {
        // The finish step runs the "closeProject" handler; its next step points back to the info
        // step, and it is the only step marked as finishing.
        CommandHolder executeClose = new CommandHolder(CommandHandlerFactory.getInstance().getHandler("closeProject"),
                assistent.getStepByStepName(getConfig().getFinishStep()));
        SimpleAssistentController.SimpleStepInfo step =
			new SimpleAssistentController.SimpleStepInfo(getConfig().getFinishStep(),
				getConfig().getInfoStep(), executeClose, /* initial step */false, /* backward */
				true, /* forward */false, /* finish */true);
        return step;
    }

}
