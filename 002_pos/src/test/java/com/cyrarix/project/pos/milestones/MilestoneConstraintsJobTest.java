/*
 * Tests two date rules for milestones against the started POS application. The first is the
 * warning constraint that POSMilestoneFormContextModificator adds to a plan-date field for a sub
 * element. The second is a MilestoneDateDependency that links a row of date fields. Both tests
 * build their data in the knowledge base after PosStart.ensureStarted has run once for the class.
 */
package com.cyrarix.project.pos.milestones;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Date;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.DisplayName;
import org.junit.jupiter.api.Test;

import com.cyrarix.layout.form.CheckException;
import com.cyrarix.layout.form.Constraint;
import com.cyrarix.layout.form.FormField;
import com.cyrarix.layout.form.model.FormFactory;
import com.cyrarix.project.pos.PosStart;
import com.cyrarix.project.stem.project.Project;
import com.cyrarix.project.stem.project.ProjectRoot;
import com.cyrarix.project.stem.project.SubElement;

/**
 * Job "milestone form constraints": milestone dates are checked against the parent element and
 * against the dates before them.
 */
@DisplayName("Job: milestone form constraints")
class MilestoneConstraintsJobTest {

	/**
	 * Milliseconds in one day, used to place dates in whole-day steps. It is a long, so products
	 * such as 60 * DAY stay in long arithmetic.
	 */
	private static final long DAY = 24L * 60 * 60 * 1000;

	/**
	 * Runs once before the tests, because every test needs the application started.
	 */
	@BeforeAll
	static void start() throws Exception {
		PosStart.ensureStarted();
	}

	@Test
	@DisplayName("a sub element's start date before its project's start warns, inside the project it passes quietly")
	void runtimeConstraint() throws Exception {
		Date start = new Date(System.currentTimeMillis() + 10 * DAY);
		Project project = ProjectRoot.getInstance().createProject("Dated", start, new Date(start.getTime() + 60 * DAY));
		SubElement part = project.createSubProject("Part");
		// The part runs from day 11 to day 40 counted from now. That lies inside the project's
		// span of days 10 to 70.
		part.setStartEnd(new Date(start.getTime() + DAY), new Date(start.getTime() + 30 * DAY));
		FormField field = FormFactory.newDateField("date", null, false);
		// Adds the constraints for the part to an empty date field. The test then reads only the
		// first warning constraint.
		POSMilestoneFormContextModificator.INSTANCE.addPlanDateConstraints(field, part, true, false);

		Constraint warning = field.getWarningConstraints().get(0);

		// Five days after the project start, inside the part, check returns true. Five days before
		// the project start, check throws a CheckException carrying the message below.
		assertTrue(warning.check(new Date(start.getTime() + 5 * DAY)));
		CheckException before = assertThrows(CheckException.class, () -> warning.check(new Date(start.getTime() - 5 * DAY)));
		assertEquals("The milestone lies before the start of its element.", before.getMessage());
	}

	@Test
	@DisplayName("a date before the last earlier date fails, empty fields between are skipped")
	void dateDependency() {
		Date may10 = new Date(System.currentTimeMillis());
		FormField first = FormFactory.newDateField("first", may10, false);
		FormField empty = FormFactory.newDateField("empty", null, false);
		// The third field holds a date two days before the first field, and the field between them
		// is empty.
		FormField third = FormFactory.newDateField("third", new Date(may10.getTime() - 2 * DAY), false);
		MilestoneDateDependency.newMilestoneDateDependency(new FormField[] { first, empty, third }).attach();

		// The empty field passes. The third fails because the empty field is skipped, so the first
		// field's date is the one it is compared with. Moving the third date to one day after the
		// first makes it pass.
		assertTrue(empty.check());
		assertFalse(third.check());
		third.setValue(new Date(may10.getTime() + DAY));
		assertTrue(third.check());
	}
}
