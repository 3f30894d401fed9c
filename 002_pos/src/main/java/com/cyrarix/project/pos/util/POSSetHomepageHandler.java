package com.cyrarix.project.pos.util;

import com.cyrarix.basic.config.InstantiationContext;
import com.cyrarix.layout.scripting.recorder.ref.ModelName;
import com.cyrarix.milestone.layout.ListModelFilterConfiguration;
import com.cyrarix.reporting.tool.ReportingSetHomepageHandler;
import com.cyrarix.tool.boundsec.commandhandlers.CompoundSetHomepageHandler;

/**
 * This class sets the correct target object in scripting if the model is a
 * {@link ListModelFilterConfiguration}.
 *
 */
public class POSSetHomepageHandler extends ReportingSetHomepageHandler {

	/**
	 * Create a new {@link POSSetHomepageHandler}.
	 *
	 * @param context
	 *        The instantiation context.
	 * @param config
	 *        The configuration.
	 */
	public POSSetHomepageHandler(InstantiationContext context, CompoundSetHomepageHandler.Config config) {
		super(context, config);
	}

	@Override
	protected ModelName extractTargetObjectFromModel(Object model) {
		// A filter configuration is replaced by the model it wraps before the target object is
		// resolved. This lets scripting refer to the real object.
		if (model instanceof ListModelFilterConfiguration) {
			model = ((ListModelFilterConfiguration) model).getModel();
		}
		return super.extractTargetObjectFromModel(model);
	}
}
