/*
 * Tests a POSOrgUnit created below the root org unit with one child unit. It checks which projects
 * and members the unit reports as subordinate, and which veto each unit gives against its
 * deletion. The unit holds its own project and a clerk. The child holds another project, a boss
 * and a member. The asserts show that only the child's values are counted as subordinate.
 */
package com.cyrarix.project.pos.orgUnit;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Date;
import java.util.Optional;
import java.util.Set;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.DisplayName;
import org.junit.jupiter.api.Test;

import com.cyrarix.contact.orgunit.OrgUnitFactory;
import com.cyrarix.knowledge.wrap.person.Person;
import com.cyrarix.knowledge.wrap.person.PersonManager;
import com.cyrarix.project.pos.PosStart;
import com.cyrarix.project.pos.layout.orgUnit.I18NConstants;
import com.cyrarix.project.stem.project.Project;
import com.cyrarix.project.stem.project.ProjectRoot;

/**
 * Job "org unit wrapper": an org unit knows the projects and members below it and vetoes its
 * deletion while it has sub units or projects.
 */
@DisplayName("Job: org unit wrapper")
class POSOrgUnitJobTest {

	@BeforeAll
	static void start() throws Exception {
		PosStart.ensureStarted();
	}

	@Test
	@DisplayName("the subordinate projects and members come from the sub units; children and projects veto the deletion")
	void subordinatesAndVeto() {
		POSOrgUnit unit = (POSOrgUnit) OrgUnitFactory.getInstance().getRootOrgUnit().createChild("Sales", "OrgUnit");
		POSOrgUnit team = (POSOrgUnit) unit.createChild("Sales north", "OrgUnit");
		Date start = new Date();
		// Each project spans 1,000,000,000 ms from now, about eleven and a half days.
		Project own = ProjectRoot.getInstance().createProject("Own", start, new Date(start.getTime() + 1000000000L));
		Project teams = ProjectRoot.getInstance().createProject("Teams", start, new Date(start.getTime() + 1000000000L));
		Person boss = PersonManager.getManager().createPerson("boss" + System.nanoTime());
		Person member = PersonManager.getManager().createPerson("member" + System.nanoTime());
		Person clerk = PersonManager.getManager().createPerson("clerk" + System.nanoTime());
		unit.setValue(POSOrgUnit.PROJECTS, Set.of(own));
		unit.setValue(POSOrgUnit.MEMBER, Set.of(clerk));
		team.setValue(POSOrgUnit.PROJECTS, Set.of(teams));
		// The boss is set by its plain attribute name, while the other values use POSOrgUnit
		// constants.
		team.setValue("boss", boss);
		team.setValue(POSOrgUnit.MEMBER, Set.of(member));

		// The unit's own project and its clerk are not in the results. The child's project, boss
		// and member are.
		assertEquals(Set.of(teams), unit.getSubordinateProjects());
		assertEquals(Set.of(boss, member), unit.getSubordinateMembers());
		// The unit has a child unit and gets the CHILDREN_PROJECTS veto. The child has no sub unit
		// but has a project, so it gets the PROJECTS veto.
		assertEquals(Optional.of(I18NConstants.CHILDREN_PROJECTS), unit.tDeleteVeto());
		assertEquals(Optional.of(I18NConstants.PROJECTS), team.tDeleteVeto());
		// Emptying the child's projects lifts its veto.
		team.setValue(POSOrgUnit.PROJECTS, Set.of());
		assertEquals(Optional.empty(), team.tDeleteVeto());
	}
}
