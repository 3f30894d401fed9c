/*
 * Creates two projects below the project root, one risk in each and one risk on the root itself.
 * Checks that the root's set of all risks contains the projects' risks but not the root's own
 * risk.
 */
package com.cyrarix.project.pos.stem.project;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Date;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.DisplayName;
import org.junit.jupiter.api.Test;

import com.cyrarix.project.pos.PosStart;
import com.cyrarix.project.stem.project.ProjectRoot;
import com.cyrarix.risk.base.RiskItem;
import com.cyrarix.risk.base.risks.Risk;

/**
 * Job "project root wrapper": the root of the project structure collects the risks of its projects.
 */
@DisplayName("Job: project root wrapper")
class POSProjectRootJobTest {

	@BeforeAll
	static void start() throws Exception {
		PosStart.ensureStarted();
	}

	@Test
	@DisplayName("the risks of the root are those of its projects, not its own")
	void risksOfTheProjects() {
		// The cast requires the root instance to be a POSProjectRoot.
		POSProjectRoot root = (POSProjectRoot) ProjectRoot.getInstance();
		Date start = new Date();
		Date end = new Date(start.getTime() + 1000000000L);
		POSProject north = (POSProject) root.createProject("North", start, end);
		POSProject south = (POSProject) root.createProject("South", start, end);
		Risk storm = north.createRisk("Storm", null);
		Risk drought = south.createRisk("Drought", null);
		Risk budget = root.createRisk("Budget", null);

		Set<RiskItem> risks = root.getAllRiskItems("Risk");

		// The test uses containsAll and contains, not equality, because projects created by other
		// tests, such as Harbour, also hold risks under the same root.
		assertTrue(risks.containsAll(List.of(storm, drought)));
		assertFalse(risks.contains(budget));
	}
}
