/*
 * Extends the producer chart's PowerPoint export so the value map also gets entries from
 * RiskExportSupport. Those entries are computed from the component's model, which is first
 * unwrapped when it sits inside a ChartContext.
 */
package com.cyrarix.project.stem.reporting;

import com.cyrarix.basic.config.ConfigurationException;
import com.cyrarix.basic.config.InstantiationContext;
import com.cyrarix.reporting.report.control.producer.ChartContext;
import com.cyrarix.reporting.report.view.component.DefaultProducerChartComponent;
import com.cyrarix.risk.export.RiskExportSupport;

import java.util.Map;

/**
 * {@link DefaultProducerChartComponent} with additional variables for PowerPoint export.
 * 
 */
public class StemProducerChartComponent extends DefaultProducerChartComponent {

	/**
	 * Creates a {@link StemProducerChartComponent}.
	 * 
	 * @param context
	 *            The context to instantiate this component in.
	 * @param att
	 *            The component configuration.
	 * @throws ConfigurationException
	 *             If configuration is broken.
	 */
	public StemProducerChartComponent(InstantiationContext context, DefaultProducerChartComponent.Config att)
			throws ConfigurationException {
		super(context, att);
	}

	/**
	 * Runs the inherited export first, so the values it writes are already in the map when
	 * RiskExportSupport adds its own to the same map.
	 */
	@Override
	protected void exportAdditionalValues(Map<String, Object> aValueMap, Map aContext) {
		super.exportAdditionalValues(aValueMap, aContext);
		Object theModel = this.getModel();

		// A ChartContext is unwrapped one level, so the export support receives the object the
		// chart was built for. Any other model, null included, is passed on unchanged.
		if (theModel instanceof ChartContext) {
			theModel = ((ChartContext) theModel).getModel();
		}
		
		RiskExportSupport.getInstance().exportAdditionalPPTContextValues(aValueMap, theModel);
	}

}
