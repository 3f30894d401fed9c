/*
 * Extends the milestone trend chart producer so that chart links for KPI reports open the status
 * report details dialog, while other reports get no link target. Milestones are fetched through
 * MTAUtil, and a static factory creates an instance from the default configuration for this class.
 */
package com.cyrarix.project.pos.reporting.producer;

import com.cyrarix.basic.ConfigurationError;
import com.cyrarix.basic.config.ConfigurationException;
import com.cyrarix.basic.config.InstantiationContext;
import com.cyrarix.basic.config.TypedConfiguration;
import com.cyrarix.basic.config.misc.TypedConfigUtil;
import com.cyrarix.mig.html.layout.ComponentName;
import com.cyrarix.milestone.model.Milestone;
import com.cyrarix.milestone.model.MilestoneHolder;
import com.cyrarix.milestone.reporting.mta.MTAChartProducer;
import com.cyrarix.milestone.reporting.mta.MTAUtil;
import com.cyrarix.project.pos.layout.statusreport.StatusReportWithDetailsComponentDialog;
import com.cyrarix.project.pos.util.POSUtil;
import com.cyrarix.project.stem.statusReport.StatusReport;
import com.cyrarix.reporting.report.control.producer.AbstractChartProducer;

import java.util.List;

/**
 * {@link MTAChartProducer} extension for PoS usage.
 */
@Deprecated
public class POSMTAChartProducer<R extends StatusReport> extends MTAChartProducer<R> {

	/**
	 * Create a new {@link POSMTAChartProducer} according to configuration
	 */
	public POSMTAChartProducer(InstantiationContext context, AbstractChartProducer.Config someAttrs) {
		super(context, someAttrs);
	}

	protected MTAURLGenerator createURLGenerator() {
		return new POSMTAURLGenerator();
	}

	protected List<Milestone> getMilestones(MilestoneHolder aHolder) {
		return MTAUtil.getInstance().getMilestones(aHolder);
	}

	public static POSMTAChartProducer newPOSMTAChartProducer() {
		try {
			// A ConfigurationException becomes an unchecked ConfigurationError.
			return (POSMTAChartProducer) TypedConfigUtil.createInstance(TypedConfiguration.createConfigItemForImplementationClass(POSMTAChartProducer.class));
		} catch (ConfigurationException ex) {
			throw new ConfigurationError(ex);
		}
	}

	/**
	 * URL generator that links KPI reports to the status report details dialog.
	 */
	protected class POSMTAURLGenerator extends MTAURLGenerator {

		protected POSMTAURLGenerator() {
			// MTAURLGenerator is an inner class of MTAChartProducer, so its constructor is called
			// with this producer as the enclosing instance.
			POSMTAChartProducer.this.super();
		}

		@Override
		protected ComponentName getTargetComponentName(R aReference) {
			// Only KPI reports get a target; any other reference returns null.
			if (POSUtil.isKPIReport(aReference)) {
				return StatusReportWithDetailsComponentDialog.COMPONENT_NAME;
			} else {
				return null;
			}
		}
	}

}
