// Stand-in for the host framework: sets the start page; for a chart context as model, the object the chart is about is the target.
package com.cyrarix.reporting.tool;

import com.cyrarix.basic.config.InstantiationContext;
import com.cyrarix.layout.scripting.recorder.ref.ModelName;
import com.cyrarix.reporting.report.control.producer.ChartContext;
import com.cyrarix.tool.boundsec.commandhandlers.CompoundSetHomepageHandler;

public class ReportingSetHomepageHandler extends CompoundSetHomepageHandler {

	/**
	 * Creates the handler from its configuration.
	 */
	public ReportingSetHomepageHandler(InstantiationContext context, CompoundSetHomepageHandler.Config config) {
		super(context, config);
	}

	/**
	 * The name of the target: for a chart context the name of its model, else the name of the
	 * given model; <code>null</code> for a chart context without model.
	 */
	@Override
	protected ModelName extractTargetObjectFromModel(Object model) {
		Object theTarget = model instanceof ChartContext ? ((ChartContext) model).getModel() : model;
		if (theTarget == null) {
			return null;
		}
		return super.extractTargetObjectFromModel(theTarget);
	}

}
