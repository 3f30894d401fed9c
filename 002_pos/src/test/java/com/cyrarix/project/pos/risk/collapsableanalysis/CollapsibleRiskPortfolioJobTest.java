/*
 * Builds the risk portfolio screen for a set of new projects and reads the chart that its producer
 * makes, once with the collapse option chosen and once without it. filterForm opens the screen and
 * gives it the projects. chart takes the producer from the form's first child. The chart context
 * comes from the same form, so any field set on the form before produceChart shapes the result.
 * The risk helper stores impact and risk index, plus a probability derived from both.
 */
package com.cyrarix.project.pos.risk.collapsableanalysis;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.Date;

import org.jfree.chart.plot.XYPlot;
import org.jfree.data.xy.XYDataset;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.DisplayName;
import org.junit.jupiter.api.Test;

import com.cyrarix.layout.form.model.SelectField;
import com.cyrarix.mig.html.layout.LayoutStorage;
import com.cyrarix.project.pos.PosStart;
import com.cyrarix.project.pos.layout.filter.version.model.BusinessObjectAndVersionModel;
import com.cyrarix.project.pos.reporting.riskanalysis.RiskModelToRiskAnalysisModelTransformer;
import com.cyrarix.project.pos.stem.project.POSProject;
import com.cyrarix.project.stem.project.ProjectRoot;
import com.cyrarix.reporting.report.control.producer.ChartProducer;
import com.cyrarix.reporting.report.view.component.DefaultProducerChartComponent;
import com.cyrarix.reporting.report.view.component.DefaultProducerFilterComponent;
import com.cyrarix.risk.base.RiskItem;

/**
 * Job "collapsible risk portfolio chart": with "collapse" chosen, the risks of each project make
 * one bubble: their mean impact and the probability their summed risk index gives.
 */
@DisplayName("Job: Collapsible risk portfolio (risk analysis) chart")
class CollapsibleRiskPortfolioJobTest {

	/**
	 * Milliseconds in one day, 86,400,000. Because it is a long, products such as 90 * DAY stay
	 * long.
	 */
	private static final long DAY = 24L * 60 * 60 * 1000;

	@BeforeAll
	static void start() throws Exception {
		// Runs once before any test of this class.
		PosStart.ensureStarted();
	}

	@Test
	@DisplayName("two threats of impact 10 and 30 with index sum 5 give a bubble of impact 20 and probability 25")
	void bubblePerProject() {
		POSProject dam = project("Dam");
		risk(dam, "Leak", 10.0, 2.0);
		risk(dam, "Crack", 30.0, 3.0);
		POSProject canal = project("Canal");
		risk(canal, "Silt", 40.0, 20.0);
		DefaultProducerFilterComponent filter = filterForm(dam, canal);
		((SelectField) filter.getFormContext().getField(CollapsableRiskAnalysisFilterConfiguration.FIELD_NAME_COLLAPSE))
			.setAsSingleSelection(CollapsableRiskAnalysisFilterConfiguration.COLLAPSE_OPTION_YES);

		XYPlot plot = chart(filter).produceChart(filter.createChartContext()).getXYPlot();

		XYDataset data = plot.getDataset();
		// Risk class 1 (index 2 to 20) and 2 (from 20) of threats.
		assertEquals(1, data.getItemCount(1));
		// Probability of the Dam bubble: the summed index 2 + 3 = 5 over the mean impact (10 + 30)
		// / 2 = 20, times 100, gives 25.
		assertEquals(25.0, data.getXValue(1, 0));
		// The mean impact of Leak and Crack, (10 + 30) / 2.
		assertEquals(20.0, data.getYValue(1, 0));
		assertEquals(1, data.getItemCount(2));
		// Canal has one risk, so its bubble keeps that risk's own values: 20 / 40 * 100 = 50, with
		// impact 40.
		assertEquals(50.0, data.getXValue(2, 0));
		assertEquals(40.0, data.getYValue(2, 0));
		// The tooltip is read for the first item of series 1, which is the Dam bubble.
		String tooltip = plot.getRenderer().getToolTipGenerator(1, 0).generateToolTip(data, 1, 0);
		assertTrue(tooltip.startsWith("Dam") && tooltip.endsWith("&nbsp;TEUR</b>"), tooltip);
	}

	@Test
	@DisplayName("without collapsing, each risk is a point of its own")
	void pointPerRisk() {
		POSProject dyke = project("Dyke");
		risk(dyke, "Wave", 10.0, 2.0);
		risk(dyke, "Storm", 30.0, 3.0);

		DefaultProducerFilterComponent filter = filterForm(dyke);
		XYDataset data = chart(filter).produceChart(filter.createChartContext()).getXYPlot().getDataset();

		// Wave (index 2) and Storm (index 3) both fall in class 1, and without collapsing that
		// series keeps two items.
		assertEquals(2, data.getItemCount(1));
	}

	/** The filter form of the risk portfolio screen on the risks of the given projects. */
	private static DefaultProducerFilterComponent filterForm(POSProject... projects) {
		DefaultProducerFilterComponent filter = (DefaultProducerFilterComponent) LayoutStorage.open("riskPortfolio");
		filter.setModel(RiskModelToRiskAnalysisModelTransformer.INSTANCE.transformModel(filter,
			new BusinessObjectAndVersionModel(Arrays.asList(projects), null)));
		return filter;
	}

	/** The producer of the chart below the given filter form. */
	private static ChartProducer chart(DefaultProducerFilterComponent filter) {
		// The cast needs the chart component to be the first child of the screen's filter form;
		// any other first child throws ClassCastException.
		return ((DefaultProducerChartComponent) filter.getChildList().get(0)).getChartProducer();
	}

	private static POSProject project(String name) {
		Date start = new Date();
		// Each project runs 90 days from the moment it is created.
		return (POSProject) ProjectRoot.getInstance().createProject(name, start, new Date(start.getTime() + 90 * DAY));
	}

	private static void risk(POSProject project, String name, double impact, double index) {
		RiskItem risk = project.createRisk(name, null);
		risk.setValue("impact", impact);
		risk.setValue("riskIndex", index);
		// The probability in percent is chosen so that index = impact * probability / 100; for
		// impact 10 and index 2 it is 20.
		risk.setValue("probability", index / impact * 100);
	}
}
