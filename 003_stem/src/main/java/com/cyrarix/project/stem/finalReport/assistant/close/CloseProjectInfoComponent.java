package com.cyrarix.project.stem.finalReport.assistant.close;

import com.cyrarix.basic.config.ConfigurationException;
import com.cyrarix.basic.config.InstantiationContext;
import com.cyrarix.layout.form.component.FormComponent;

/**
 * {@link FormComponent} for the info step of the closing assistent.
 */
public class CloseProjectInfoComponent extends AbstractCloseProjectComponent {

	/**
	 * Create a {@link CloseProjectInfoComponent}.
	 * 
	 * @param aContext
	 *        The node context.
	 * @param someAttr
	 *        The attributes.
	 * @throws ConfigurationException
	 *         When configuration fails.
	 */
    public CloseProjectInfoComponent(InstantiationContext aContext, Config someAttr) throws ConfigurationException {
        super(aContext, someAttr);
    }

}
