/*
 * Each test makes its own project with risks of a given index and state, opens a risk chart
 * screen, feeds the project to it through the risk analysis model transformer and checks which
 * risks the resulting chart context holds. Because each test has its own project, the risks of one
 * test stay out of the other test's chart.
 */
package com.cyrarix.project.pos.reporting.riskanalysis;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.DisplayName;
import org.junit.jupiter.api.Test;

import com.cyrarix.knowledge.wrap.list.FastList;
import com.cyrarix.mig.html.layout.LayoutStorage;
import com.cyrarix.project.pos.PosStart;
import com.cyrarix.project.pos.layout.filter.version.model.BusinessObjectAndVersionModel;
import com.cyrarix.project.pos.stem.project.POSProject;
import com.cyrarix.project.stem.project.ProjectRoot;
import com.cyrarix.reporting.report.control.producer.ChartContext;
import com.cyrarix.reporting.report.view.component.DefaultProducerFilterComponent;
import com.cyrarix.risk.base.RiskItem;

/**
 * Job "risk analysis filters / transformers": the risks of the chosen projects become the chart's
 * objects, narrowed by the chart's filter.
 */
@DisplayName("Job: Risk analysis filters / transformers")
class RiskAnalysisFiltersJobTest {

	private static final long DAY = 24L * 60 * 60 * 1000;

	@BeforeAll
	static void start() throws Exception {
		PosStart.ensureStarted();
	}

	@Test
	@DisplayName("of twelve open risks the ten with the highest index are shown, a finished risk never")
	void topTen() {
		POSProject project = project("Top");
		List<RiskItem> open = new ArrayList<>();
		for (int index = 1; index <= 12; index++) {
			// Indexes 1 to 12 are added in this order, so open.get(i) has index i + 1.
			open.add(risk(project, "Risk " + index, index, RiskItem.STATE_OPENED));
		}
		// Index 100 is above every open risk, so its absence shows that the state keeps it out,
		// not the index.
		risk(project, "Done", 100, RiskItem.STATE_CLOSED);

		ChartContext context = chartContext(project, "topRisks");

		// subList(2, 12) drops indexes 1 and 2 and leaves the ten highest, 3 to 12; the set
		// comparison ignores order.
		assertEquals(new HashSet<>(open.subList(2, 12)), context.getModel());
	}

	@Test
	@DisplayName("the tagged risk analysis shows the open risks")
	void openRisks() {
		POSProject project = project("Tagged");
		RiskItem open = risk(project, "Open", 5, RiskItem.STATE_OPENED);
		// Index 7 is above the open risk's 5, so only its closed state can remove it.
		risk(project, "Closed", 7, RiskItem.STATE_CLOSED);

		ChartContext context = chartContext(project, "taggedRiskAnalysis");

		assertEquals(Collections.singletonList(open), new ArrayList<>((java.util.Collection<?>) context.getModel()));
		// Both the model and the filtered objects are expected to hold the open risk alone.
		assertEquals(Collections.singletonList(open), new ArrayList<>(context.getFilteredObjects()));
	}

	/** The context of the risk chart of the given screen on the risks of the given project. */
	private static ChartContext chartContext(POSProject project, String layout) {
		DefaultProducerFilterComponent filter = (DefaultProducerFilterComponent) LayoutStorage.open(layout);
		// The project list is wrapped with a null second argument and transformed for this filter
		// component before the context is made from it.
		filter.setModel(RiskModelToRiskAnalysisModelTransformer.INSTANCE.transformModel(filter,
			new BusinessObjectAndVersionModel(Arrays.asList(project), null)));
		return filter.createChartContext();
	}

	private static POSProject project(String name) {
		Date start = new Date();
		// The project spans 90 days from now.
		return (POSProject) ProjectRoot.getInstance().createProject(name, start, new Date(start.getTime() + 90 * DAY));
	}

	private static RiskItem risk(POSProject project, String name, double index, String state) {
		// The second argument is null; only the name is given.
		RiskItem risk = project.createRisk(name, null);
		risk.setValue("riskIndex", index);
		// The state is the fast-list element found by the given state name in the list of risk
		// item states.
		risk.setValue("state", FastList.getFastList("risk.itemstates.risk").getElementByName(state));
		return risk;
	}
}
