// Stand-in for the host framework: the create command for children of elements of the risk structure; problems met while creating are logged instead of aborting the creation.
package com.cyrarix.risk.base.structure;

import com.cyrarix.basic.Logger;
import com.cyrarix.basic.config.InstantiationContext;
import com.cyrarix.element.layout.structured.StructuredElementCreateHandler;
import com.cyrarix.layout.form.component.AbstractCreateCommandHandler;

public class RiskStructuredElementCreateHandler extends StructuredElementCreateHandler {

	/**
	 * Creates the handler from its configuration.
	 */
	public RiskStructuredElementCreateHandler(InstantiationContext context, AbstractCreateCommandHandler.Config config) {
		super(context, config);
	}

	/**
	 * Reports a problem met while creating an element (the creation goes on): it is logged as
	 * error.
	 */
	protected void reportProblem(Throwable aProblem) {
		Logger.error("Problem while creating an element: " + aProblem.getMessage(), aProblem, this);
	}

}
