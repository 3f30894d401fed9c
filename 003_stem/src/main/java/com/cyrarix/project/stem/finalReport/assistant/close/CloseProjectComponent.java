package com.cyrarix.project.stem.finalReport.assistant.close;

import com.cyrarix.basic.config.ConfigurationException;
import com.cyrarix.basic.config.InstantiationContext;
import com.cyrarix.layout.form.component.FormComponent;
import com.cyrarix.mig.html.layout.LayoutComponent;
import com.cyrarix.project.stem.finalReport.FinalReportHolder;
import com.cyrarix.tool.boundsec.BoundCommandGroup;
import com.cyrarix.tool.boundsec.assistent.BoundAssistentComponent;
import com.cyrarix.util.TLContext;

import java.util.Iterator;

/**
 * {@link BoundAssistentComponent} to handle the closing of projects.
 */
public class CloseProjectComponent extends BoundAssistentComponent {

	/**
	 * Create a {@link CloseProjectComponent}.
	 * 
	 * @param aContext
	 *        The node context.
	 * @param someAttr
	 *        The attributes.
	 * @throws ConfigurationException
	 *         When configuration fails.
	 */
    public CloseProjectComponent(InstantiationContext aContext, Config someAttr) throws ConfigurationException {
        super(aContext, someAttr);
    }

	/**
	 * The object closed by this assistant.
	 */
    public FinalReportHolder getModelTyped() {
        return (FinalReportHolder) getModel();
    }

    @Override
    public void resetData() {
        // Form contexts are dropped so each child rebuilds its fields from the current model when
        // the assistant starts again.
        super.resetData();

        // Remove all form contexts to reinitialize on restart.
        for (Iterator it = getChildList().iterator(); it.hasNext();) {
            LayoutComponent child = (LayoutComponent) it.next();
            if (child instanceof FormComponent) {
                ((FormComponent) child).removeFormContext();
            }
        }
    }

    @Override
    protected boolean checkAccess(TLContext aContext, Object aModel, BoundCommandGroup aCmdGroup) {
        // Access is granted for any FinalReportHolder model, whatever the command group or
        // context.
        return supportsInternalModel(aModel);
    }

    @Override
    protected boolean supportsInternalModel(Object anObject) {
		return anObject instanceof FinalReportHolder;
    }

}
