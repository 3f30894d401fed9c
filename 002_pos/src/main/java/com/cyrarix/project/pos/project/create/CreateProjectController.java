/*
 * Assistant controller that defines the five project-creation steps in order: info, base
 * attributes, optional attributes, documents and finish. Each step is a SimpleStepInfo built from
 * a component name in Config together with the name of the step that follows it. The finish step
 * follows on to the info step. It also carries a CommandHolder that pairs the handler registered
 * under AssistantProjectCreateHandler.COMMAND_ID with the finish step's component. That handler
 * later finds the base attributes step by the same Config name to read the entered project name
 * and type.
 */
package com.cyrarix.project.pos.project.create;

import com.cyrarix.basic.config.InstantiationContext;
import com.cyrarix.basic.config.annotation.Mandatory;
import com.cyrarix.basic.config.annotation.Name;
import com.cyrarix.mig.html.layout.ComponentName;
import com.cyrarix.project.pos.project.create.command.AssistantProjectCreateHandler;
import com.cyrarix.tool.boundsec.CommandHandlerFactory;
import com.cyrarix.tool.boundsec.assistent.AbstractAssistentController;
import com.cyrarix.tool.boundsec.assistent.CommandHolder;
import com.cyrarix.tool.boundsec.assistent.SimpleAssistentController.SimpleStepInfo;
import com.cyrarix.tool.boundsec.assistent.StepAssistantComponent;

/**
 * Controller for creating a project.
 * 
 */
@SuppressWarnings("unused")
public class CreateProjectController extends StepAssistantComponent {

    /**
     * Content component names of the five steps; each is mandatory because every step builder
     * below reads it.
     */
    public interface Config extends AbstractAssistentController.Config {

        /** The content component of the info step. */
        @Mandatory
        @Name("infoStep")
        ComponentName getInfoStep();

        /** The content form component of the base attributes step. */
        @Mandatory
        @Name("baseAttributesStep")
        ComponentName getBaseAttributesStep();

        /** The content component of the optional attributes step. */
        @Mandatory
        @Name("optionalAttributesStep")
        ComponentName getOptionalAttributesStep();

        /** The content component of documents step. */
        @Mandatory
        @Name("documentsStep")
        ComponentName getDocumentsStep();

        /** The content component of the finish step. */
        @Mandatory
        @Name("finishStep")
        ComponentName getFinishStep();

    }

    /**
     * @see #getConfig()
     */
    public CreateProjectController(InstantiationContext context, Config config) {
        super(context, config);
    }

    @Override
    public Config getConfig() {
        // The cast holds because the constructor only accepts this Config.
        return (Config) super.getConfig();
    }

    @Override
    protected SimpleStepInfo[] getSteps() {
        // Slots are filled in assistant order with indexes 0 to 4, so adding a step also means
        // enlarging the array of size 5.
        int i = 0;
        SimpleStepInfo[] steps = new SimpleStepInfo[5];
        steps[i++] = this.getInfoStep();
        steps[i++] = this.getBaseAttributeStep();
        steps[i++] = this.getOptionalAttributesStep();
        steps[i++] = this.getDocumentsStep();
        steps[i++] = this.getFinishStep();
        return steps;
    }

    @Override
    protected String getCreateCommandName() {
        // The same ID is the key under which getFinishStep looks up the create handler in
        // CommandHandlerFactory.
        return AssistantProjectCreateHandler.COMMAND_ID;
    }

    private SimpleStepInfo getInfoStep() {
        // The info step is the only one whose first boolean flag is true; the finish step instead
        // sets the second and fourth.
        SimpleStepInfo step = new SimpleStepInfo(
                this.getConfig().getInfoStep(),
                this.getConfig().getBaseAttributesStep(),
                null, true, false, false, false);
        // The first step has no earlier step, so its backward button is hidden.
        step.setBackwardButton(false);
        return step;
    }

    private SimpleStepInfo getBaseAttributeStep() {
        // The next step is the optional attributes step; no command holder is attached.
        SimpleStepInfo step = new SimpleStepInfo(this.getConfig().getBaseAttributesStep(),
                this.getConfig().getOptionalAttributesStep(), null, false, false, false, false);
        return step;
    }

    private SimpleStepInfo getOptionalAttributesStep() {
        // The next step is the documents step, again without a command holder.
        SimpleStepInfo step = new SimpleStepInfo(this.getConfig().getOptionalAttributesStep(),
                this.getConfig().getDocumentsStep(), null, false, false, false, false);
        return step;
    }

    private SimpleStepInfo getDocumentsStep() {
        // The next step is the finish step.
        SimpleStepInfo step = new SimpleStepInfo(this.getConfig().getDocumentsStep(),
                this.getConfig().getFinishStep(), null, false, false, false, false);
        return step;
    }

    /**
     * Creates the step information of the finish step. In this step the command for the creation of
     * the new project is invoked.
     */
    private SimpleStepInfo getFinishStep() {
        // The create handler is resolved through getCreateCommandName. The finish step's component
        // is looked up on the assistent when getSteps builds this step.
        CommandHolder holder =
            new CommandHolder(CommandHandlerFactory.getInstance().getHandler(this.getCreateCommandName()),
                this.assistent.getStepByStepName(this.getConfig().getFinishStep()));
        // The step after finish is the info step again.
        SimpleStepInfo step = new SimpleStepInfo(this.getConfig().getFinishStep(), this.getConfig().getInfoStep(), holder, false, true,
                false, true);
        return step;
    }

}
