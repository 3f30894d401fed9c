package com.cyrarix.project.stem.finalReport.assistant.close;

import com.cyrarix.basic.config.ConfigurationException;
import com.cyrarix.basic.config.InstantiationContext;
import com.cyrarix.knowledge.wrap.Wrapper;
import com.cyrarix.layout.form.component.FormComponent;
import com.cyrarix.layout.form.model.FormContext;
import com.cyrarix.project.stem.assistant.CopyDataToWrapperComponent;
import com.cyrarix.project.stem.finalReport.FinalReport;

/**
 * {@link FormComponent} base class for the assistant to close a project.
 */
public abstract class AbstractCloseProjectComponent extends FormComponent implements CopyDataToWrapperComponent {

    /**
     * Create a {@link AbstractCloseProjectComponent}.
     * 
     * @param aContext
     *            The node context.
     * @param someAttr
     *            The attributes.
     * @throws ConfigurationException
     *             When configuration fails.
     */
    public AbstractCloseProjectComponent(InstantiationContext aContext, Config someAttr) throws ConfigurationException {
        super(aContext, someAttr);
    }

    /**
     * Creates a new {@link FormContext} to render the edited state.
     * 
     * @see com.cyrarix.layout.form.component.FormComponent#createFormContext()
     */
    @Override
    public FormContext createFormContext() {
        return new FormContext("CloseProjectFormContext", getResPrefix());
    }

    /**
     * Delivers the {@link FinalReport} to edit.
     */
    public FinalReport getModelTyped() {
        // The cast relies on supportsInternalModel, which admits only FinalReport models; any
        // other model would fail here.
        return (FinalReport) getModel();
    }

    @Override
    protected boolean supportsInternalModel(Object anObject) {
        // Restricts this component, and so every step of the closing assistant built on it, to
        // FinalReport models.
        return anObject instanceof FinalReport;
    }

    /**
     * Steps with nothing to store inherit this no-op; steps that edit data override it and write
     * their form values to the wrapper.
     */
    @Override
    public void copyDataTo(Wrapper aWrapper) throws Exception {
        // nothing to do in this default implementation
    }

}
