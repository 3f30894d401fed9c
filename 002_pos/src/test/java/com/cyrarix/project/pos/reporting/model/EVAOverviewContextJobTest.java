/*
 * Tests that EVAChartProducer, given an EVAOverviewContext on a project, produces an XY chart with
 * three series. None of the three series draws shapes on its line.
 */
package com.cyrarix.project.pos.reporting.model;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.util.Date;

import org.jfree.chart.JFreeChart;
import org.jfree.chart.renderer.xy.XYLineAndShapeRenderer;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.DisplayName;
import org.junit.jupiter.api.Test;

import com.cyrarix.project.pos.PosStart;
import com.cyrarix.project.pos.layout.effort.eva.EVAChartProducer;
import com.cyrarix.project.stem.project.Project;
import com.cyrarix.project.stem.project.ProjectRoot;

/**
 * Job "EVA overview chart context": the earned-value chart made in this context (as for the
 * status report slides) draws its lines without point shapes and asks for no legend box.
 */
@DisplayName("Job: EVA overview chart context")
class EVAOverviewContextJobTest {

	private static final long DAY = 24L * 60 * 60 * 1000;

	@BeforeAll
	static void start() throws Exception {
		PosStart.ensureStarted();
	}

	@Test
	@DisplayName("the earned-value chart of the overview context has no shapes on its lines")
	void withoutShapes() {
		Date now = new Date();
		// The project runs from 60 days ago to 60 days ahead, so today lies in its middle.
		Project project = ProjectRoot.getInstance().createProject("Overview EVA", new Date(now.getTime() - 60 * DAY),
			new Date(now.getTime() + 60 * DAY));
		EVAOverviewContext context = new EVAOverviewContext();
		context.setModel(project);

		JFreeChart chart = EVAChartProducer.newEVAChartProducer().produceChart(context);

		// The cast fails the test with a ClassCastException if the plot's renderer is not an
		// XYLineAndShapeRenderer.
		XYLineAndShapeRenderer renderer = (XYLineAndShapeRenderer) chart.getXYPlot().getRenderer();
		assertEquals(3, chart.getXYPlot().getDataset().getSeriesCount());
		// Each of the three series is checked by its index, and the message names the series that
		// fails.
		for (int series = 0; series < 3; series++) {
			assertFalse(renderer.getSeriesShapesVisible(series), "series " + series);
		}
	}
}
