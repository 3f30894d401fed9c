package com.cyrarix.project.pos.layout.risk;

import com.cyrarix.basic.config.ConfigurationException;
import com.cyrarix.basic.config.InstantiationContext;
import com.cyrarix.layout.DisplayContext;
import com.cyrarix.project.stem.project.ProjectRoot;
import com.cyrarix.risk.layout.RiskItemGridComponent;

/**
 * {@link RiskItemGridComponent} which can handle null model, uses {@link ProjectRoot} in this
 * case.
 */
public class GlobalRiskItemGridComponent extends RiskItemGridComponent {

	/**
     * Create a {@link GlobalRiskItemGridComponent} from configuration.
     *
     * @param context
     *            The context of instantiation.
     * @param someAttrs
     *            The configuration attributes.
     * @throws ConfigurationException
     *             if configuration can't be resolved correctly.
     */
    public GlobalRiskItemGridComponent(InstantiationContext context, Config someAttrs) throws ConfigurationException {
		super(context, someAttrs);
	}

	@Override
	public boolean validateModel(DisplayContext aContext) {
		if (getModel() == null) {
			// The project root is set before the super check, so validation never runs on a null
			// model.
			setModel(ProjectRoot.getInstance());
		}
		return super.validateModel(aContext);
	}

}
