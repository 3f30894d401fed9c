/*
 * Calls the two org-unit accessors directly, by attribute name, on contacts and projects built in
 * each test. The members accessor resolves a person's unit and function from the unit that names
 * that person as boss or as member. The projects accessor turns hours planned in ResourceStorage
 * into days and a coverage percentage.
 */
package com.cyrarix.project.pos.layout.orgUnit;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.util.Date;
import java.util.Set;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.DisplayName;
import org.junit.jupiter.api.Test;

import com.cyrarix.contact.business.ContactFactory;
import com.cyrarix.contact.business.PersonContact;
import com.cyrarix.contact.orgunit.OrgUnitFactory;
import com.cyrarix.project.pos.PosElements;
import com.cyrarix.project.pos.PosStart;
import com.cyrarix.project.pos.orgUnit.POSOrgUnit;
import com.cyrarix.project.pos.stem.project.POSProject;
import com.cyrarix.resources.storage.ResourceStorage;

/**
 * Job "org-unit accessors/list builders": a person's org unit and function come from the unit
 * that names the person; a project element's assigned resources are the planned hours of its
 * persons in days.
 */
@DisplayName("Job: Org-unit accessors/list builders")
class OrgUnitAccessorsJobTest {

	@BeforeAll
	static void start() throws Exception {
		// Starts the application before the tests so the factories and storages below exist.
		PosStart.ensureStarted();
	}

	@Test
	@DisplayName("a boss of one unit and member of another belongs to the unit he leads, as its boss; a plain member to his unit, as member")
	void orgUnitAndFunction() {
		POSOrgUnit led = (POSOrgUnit) OrgUnitFactory.getInstance().getRootOrgUnit().createChild("Led", "OrgUnit");
		POSOrgUnit joined = (POSOrgUnit) OrgUnitFactory.getInstance().getRootOrgUnit().createChild("Joined", "OrgUnit");
		PersonContact person = (PersonContact) ContactFactory.getInstance().createNewContact("Leader", "PersonContact");
		PersonContact member = (PersonContact) ContactFactory.getInstance().createNewContact("Joiner", "PersonContact");
		// The leader is a plain member of joined and the boss of led, so the first asserts show
		// that being boss takes precedence over membership.
		joined.setValue(POSOrgUnit.MEMBER, Set.of(person, member));
		led.setValue("boss", person);

		assertSame(led, POSOrgUnitMembersAccessor.INSTANCE.getValue(person, "orgUnit"));
		// A boss gets the function "Head", and a plain member gets "Member".
		assertEquals("Head", POSOrgUnitMembersAccessor.INSTANCE.getValue(person, "function"));
		assertSame(joined, POSOrgUnitMembersAccessor.INSTANCE.getValue(member, "orgUnit"));
		assertEquals("Member", POSOrgUnitMembersAccessor.INSTANCE.getValue(member, "function"));
	}

	@Test
	@DisplayName("assigned resources are the planned hours of the element's persons over 8; the coverage relates them to the planned days")
	void assignedResources() throws Exception {
		POSProject project = PosElements.project("Staffed", 30);
		PersonContact person = (PersonContact) ContactFactory.getInstance().createNewContact("Worker", "PersonContact");
		project.setValue("responsible", person);
		// Ten planned days are the base against which the coverage is computed.
		project.setValue("sumEffortPlanDays", Double.valueOf(10));
		ResourceStorage storage = ResourceStorage.getInstance();
		// Forty hours are booked for the person on the project, on today's day dimension, in the
		// vector named "p".
		storage.setValue(storage.getPSPElementVector(person, project, storage.getYearDayDimensionValue(new Date()), "p"), 40);

		// 40 hours / 8 gives 5.0 assigned days, and 5 of the 10 planned days gives a coverage of
		// 50.0.
		assertEquals(5.0, POSOrgUnitProjectsAccessor.INSTANCE.getValue(project, "assignedResources"));
		assertEquals(50.0, POSOrgUnitProjectsAccessor.INSTANCE.getValue(project, "effortResourceCoverage"));
	}
}
