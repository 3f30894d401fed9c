package com.cyrarix.project.stem.finalReport.assistant.close;

import com.cyrarix.basic.config.ConfigurationException;
import com.cyrarix.basic.config.InstantiationContext;
import com.cyrarix.layout.form.component.FormComponent;

/**
 * {@link FormComponent} to show the data of the closed {@link FinalReport}.
 */
public class CloseProjectFinishComponent extends AbstractCloseProjectComponent {

	/**
	 * Create a {@link CloseProjectFinishComponent}.
	 * 
	 * @param aContext
	 *        The node context.
	 * @param someAttr
	 *        The attributes.
	 * @throws ConfigurationException
	 *         When configuration fails.
	 */
    public CloseProjectFinishComponent(InstantiationContext aContext, Config someAttr) throws ConfigurationException {
        super(aContext, someAttr);
    }

}
