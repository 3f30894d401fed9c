/*
 * Tests which models the chart checkers of this package accept. One project with a sub project is
 * created once for all tests and kept in static fields. The tests pass the checkers the project,
 * its part, the project root, a fresh project without status reports and two version models, then
 * compare the answers.
 */
package com.cyrarix.project.pos.reporting.control.checker;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.Date;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.DisplayName;
import org.junit.jupiter.api.Test;

import com.cyrarix.project.pos.PosStart;
import com.cyrarix.project.pos.layout.filter.version.model.ExtendedBusinessObjectAndVersionModel;
import com.cyrarix.project.stem.project.AbstractProjectElement;
import com.cyrarix.project.stem.project.Project;
import com.cyrarix.project.stem.project.ProjectRoot;

/**
 * Job "chart model checkers": a chart is offered for the models its checker accepts.
 */
@DisplayName("Job: Chart model checkers")
class ChartModelCheckersJobTest {

	private static final long DAY = 24L * 60 * 60 * 1000;

	/**
	 * Created once in projectWithPart and shared by all tests, which do not change it.
	 */
	private static Project _project;

	private static AbstractProjectElement _part;

	@BeforeAll
	static void projectWithPart() throws Exception {
		// The application must be started before the shared project can be created.
		PosStart.ensureStarted();
		Date start = new Date();
		_project = ProjectRoot.getInstance().createProject("Checked", start, new Date(start.getTime() + 90 * DAY));
		_part = _project.createSubProject("Part");
	}

	@Test
	@DisplayName("a sub project is a project element, a milestone range and a structured element, but no project")
	void elementCheckers() {
		assertTrue(AbstractProjectElementChecker.INSTANCE.check(_part));
		// The part passes the project element checker but not the project checker.
		assertFalse(ProjectChecker.INSTANCE.check(_part));
		assertTrue(new StatusBasedMSRangeChecker().check(_part));
		assertTrue(new StructuredElementChecker().check(_part));
		// The project root is rejected by the project element checker.
		assertFalse(AbstractProjectElementChecker.INSTANCE.check(ProjectRoot.getInstance()));
	}

	@Test
	@DisplayName("risk charts take project risk holders, not the root; report charts projects with reports")
	void holdersAndReports() {
		// The project passes the risk holder checker, while the root is excluded.
		assertTrue(RiskItemVersionHolderNoRootChecker.INSTANCE.check(_project));
		assertFalse(RiskItemVersionHolderNoRootChecker.INSTANCE.check(ProjectRoot.getInstance()));
		assertTrue(new ProjectVersionHolderChecker().check(_project));
		Project withoutReports = ProjectRoot.getInstance().createProject("Unreported", new Date(), new Date(System.currentTimeMillis() + DAY));
		// A new project has no status report until createStatusReport is called, so the same
		// checker turns from false to true.
		assertFalse(new ProjectWithStatusReportsChecker().check(withoutReports));
		withoutReports.createStatusReport();
		assertTrue(new ProjectWithStatusReportsChecker().check(withoutReports));
	}

	@Test
	@DisplayName("version models are checked by their master or their objects")
	void versionModels() {
		// The model on the project lists the project and its part. The model on the root lists the
		// project and a plain string. Both get null as third argument.
		ExtendedBusinessObjectAndVersionModel onProject =
			new ExtendedBusinessObjectAndVersionModel(_project, Arrays.asList(_project, _part), null);
		ExtendedBusinessObjectAndVersionModel onRoot =
			new ExtendedBusinessObjectAndVersionModel(ProjectRoot.getInstance(), Arrays.asList(_project, "text"), null);

		// The project-based and the portfolio-based checkers both accept the model on the project
		// and reject the model on the root.
		assertTrue(new ExtendedBusinessObjectAndVersionModelChecker.ProjectBasedExtendedBusinessObjectAndVersionModelChecker().check(onProject));
		assertFalse(new ExtendedBusinessObjectAndVersionModelChecker.ProjectBasedExtendedBusinessObjectAndVersionModelChecker().check(onRoot));
		assertTrue(new ExtendedBusinessObjectAndVersionModelChecker.PortfolioBasedExtendedBusinessObjectAndVersionModelChecker().check(onProject));
		assertFalse(new ExtendedBusinessObjectAndVersionModelChecker.PortfolioBasedExtendedBusinessObjectAndVersionModelChecker().check(onRoot));
		assertTrue(new POSMTAModelChecker().check(_part));
	}
}
