/*
 * Runs the POSSetHomepageHandler on the archiveProjects list with a filter configuration for a
 * project. It checks that the home page stored in the context resolves back to that project. A
 * second test probes the project start and end filters with ranges one day around the project's
 * dates.
 */
package com.cyrarix.project.pos.util;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Collections;
import java.util.Date;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.DisplayName;
import org.junit.jupiter.api.Test;

import com.cyrarix.layout.scripting.recorder.ref.ModelResolver;
import com.cyrarix.milestone.layout.ListModelFilterConfiguration;
import com.cyrarix.mig.html.layout.LayoutComponent;
import com.cyrarix.mig.html.layout.LayoutStorage;
import com.cyrarix.project.pos.PosElements;
import com.cyrarix.project.pos.PosStart;
import com.cyrarix.project.pos.stem.project.POSProject;
import com.cyrarix.project.pos.stem.project.POSProjectEndFilter;
import com.cyrarix.project.pos.stem.project.POSProjectStartFilter;
import com.cyrarix.tool.boundsec.CommandHandlerFactory;
import com.cyrarix.tool.boundsec.commandhandlers.CompoundSetHomepageHandler;
import com.cyrarix.util.TLContext;

/**
 * Job "home page handler / model builders / small UI helpers": a list filtered for a project is
 * kept as start page of that project; projects are filtered by their start and end.
 */
@DisplayName("Job: home page handler / model builders / small UI helpers")
class HomepageJobTest {

	private static final long DAY = 24L * 60 * 60 * 1000;

	@BeforeAll
	static void start() throws Exception {
		PosStart.ensureStarted();
	}

	@Test
	@DisplayName("the start page of a filtered list names the object the list is filtered for")
	void homepageOfFilteredList() {
		POSProject project = PosElements.project("Home", 10);
		// The list layout serves only as the component the command runs on.
		LayoutComponent list = LayoutStorage.open("archiveProjects");

		// The handler is taken from the shared factory by name and run with the filter
		// configuration as model and no arguments.
		CommandHandlerFactory.getInstance().getHandler("POSSetHomepageHandler")
			.handleCommand(null, list, new ListModelFilterConfiguration(project), Collections.emptyMap());

		// The stored home page target is resolved back to a model, which has to be the very
		// project the list was filtered for.
		assertSame(project, ModelResolver.locateModel(null, TLContext.getContext().get(CompoundSetHomepageHandler.HOMEPAGE).getTarget()));
	}

	@Test
	@DisplayName("the start and end filters accept the projects that start or end in their range")
	void projectDateFilters() {
		POSProject project = PosElements.project("Filtered", 10);
		Date start = project.getStartDate();
		Date end = project.getEndDate();

		// A range from one day before to one day after the start contains the start.
		assertTrue(new POSProjectStartFilter(new Date(start.getTime() - DAY), new Date(start.getTime() + DAY)).accept(project));
		// A range that begins a day after the start, with no end given, does not accept the
		// project.
		assertFalse(new POSProjectStartFilter(new Date(start.getTime() + DAY), null).accept(project));
		// The upper bound equals the end date and still accepts, so that bound counts as
		// inclusive.
		assertTrue(new POSProjectEndFilter(new Date(end.getTime() - DAY), end).accept(project));
		// A range that ends a day before the project end, with no start given, does not accept it.
		assertFalse(new POSProjectEndFilter(null, new Date(end.getTime() - DAY)).accept(project));
	}
}
