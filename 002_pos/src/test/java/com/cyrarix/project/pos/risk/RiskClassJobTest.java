/*
 * Checks the configured risk class extension against risks of one shared project: the class of a
 * single risk from its index, the combined result for a threat and an opportunity, and the impact
 * class of a small and of a negative impact.
 */
package com.cyrarix.project.pos.risk;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Arrays;
import java.util.Date;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.DisplayName;
import org.junit.jupiter.api.Test;

import com.cyrarix.project.pos.PosStart;
import com.cyrarix.project.pos.stem.project.POSProject;
import com.cyrarix.project.stem.project.ProjectRoot;
import com.cyrarix.risk.base.risks.Risk;

/**
 * Job "risk class configuration": the configured thresholds give the classes of risks and of their
 * impact.
 */
@DisplayName("Job: risk class configuration")
class RiskClassJobTest {

	/**
	 * Created once in the setup and shared by both tests.
	 */
	private static POSProject _project;

	@BeforeAll
	static void start() throws Exception {
		PosStart.ensureStarted();
		Date start = new Date();
		_project = (POSProject) ProjectRoot.getInstance().createProject("Risky", start,
			new Date(start.getTime() + 30L * 24 * 60 * 60 * 1000));
	}

	@Test
	@DisplayName("a risk's class follows its index; an opportunity offsets a threat down to zero")
	void riskClasses() {
		RiskClassExtension classes = RiskClassExtension.getConfiguredInstance();
		// Index 3 gives class 1, and index 20 gives class 2.
		Risk threat = risk("Delay", 3.0, false);
		Risk opportunity = risk("Discount", 5.0, true);

		assertEquals(1, ((POSRisk) threat).getRiskClass());
		assertEquals(2, ((POSRisk) risk("Strike", 20.0, false)).getRiskClass());
		// The opportunity's 5 outweighs the threat's 3, and both returned values are expected to
		// be zero rather than below zero.
		assertArrayEquals(new double[] { 0, 0 }, classes.getRiskClassWithRiskIndex(Arrays.asList(threat, opportunity)));
	}

	@Test
	@DisplayName("a negative impact is in the lowest impact class")
	void negativeImpact() {
		RiskClassExtension classes = RiskClassExtension.getConfiguredInstance();
		// Both -5 and 0.5 are expected in class 0, the lowest.
		assertEquals(0, classes.getImpactClass(-5.0));
		assertEquals(0, classes.getImpactClass(0.5));
	}

	private static Risk risk(String aName, double anIndex, boolean isChance) {
		// The name is passed as both arguments.
		Risk risk = _project.createRisk(aName, aName);
		risk.setValue("riskIndex", anIndex);
		// chance set to true marks the risk as an opportunity.
		risk.setValue("chance", isChance);
		return risk;
	}
}
