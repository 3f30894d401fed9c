/*
 * Checks that the model builder for risk item version holders accepts a new project and rejects
 * the project root, even though both are version holders.
 */
package com.cyrarix.project.pos.stem.layout.version;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Date;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.DisplayName;
import org.junit.jupiter.api.Test;

import com.cyrarix.project.pos.PosStart;
import com.cyrarix.project.stem.layout.version.builder.RiskItemVersionHolderNotOnRootModelBuilder;
import com.cyrarix.project.stem.project.ProjectRoot;
import com.cyrarix.risk.base.version.RiskItemVersionHolder;

/**
 * Job "risk-item version model builder": risk item version holders are shown, except the project
 * root.
 */
@DisplayName("Job: Risk-item version model builder")
class RiskItemVersionModelBuilderJobTest {

	private static final long DAY = 24L * 60 * 60 * 1000;

	@BeforeAll
	static void start() throws Exception {
		PosStart.ensureStarted();
	}

	@Test
	@DisplayName("a project holding risk item versions is supported, the project root (a holder too) is not")
	void rejectsRoot() {
		RiskItemVersionHolderNotOnRootModelBuilder builder = RiskItemVersionHolderNotOnRootModelBuilder.INSTANCE;
		// The project starts one day from now and runs for 30 days.
		Date start = new Date(System.currentTimeMillis() + DAY);
		Object project = ProjectRoot.getInstance().createProject("Versioned", start, new Date(start.getTime() + 30 * DAY));
		// Both objects are holders, so the refusal of the root below comes from its being the
		// root, not from its type.
		assertTrue(project instanceof RiskItemVersionHolder && ProjectRoot.getInstance() instanceof RiskItemVersionHolder);

		assertTrue(builder.supportsModel(project, null));
		// The same root instance that created the project is the one expected to be refused.
		assertFalse(builder.supportsModel(ProjectRoot.getInstance(), null));
	}
}
