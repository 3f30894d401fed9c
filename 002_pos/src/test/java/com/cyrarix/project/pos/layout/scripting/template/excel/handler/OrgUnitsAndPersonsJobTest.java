/*
 * Checks that scripted rows build an org unit below the root with a head, and a person who joins
 * it. The head is created first and stored under "a1head" so that the unit row's "leiter" cell
 * finds it. The unit is stored under "A1 Sales" so that the person row's "org" cell finds it.
 * Running the unit row twice checks that a repeated name returns the existing unit.
 */
package com.cyrarix.project.pos.layout.scripting.template.excel.handler;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.util.Collection;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.DisplayName;
import org.junit.jupiter.api.Test;

import com.cyrarix.contact.business.PersonContact;
import com.cyrarix.contact.orgunit.OrgUnitFactory;
import com.cyrarix.element.structured.StructuredElement;
import com.cyrarix.layout.scripting.runtime.GlobalVariableStore;
import com.cyrarix.layout.scripting.template.excel.ExcelScriptRunner;
import com.cyrarix.project.pos.PosStart;
import com.cyrarix.project.pos.orgUnit.POSOrgUnit;

/**
 * Job A1 "org units and persons": scripted rows create an org unit with its head and persons with
 * their contact data and membership.
 */
@DisplayName("Job: org units and persons")
class OrgUnitsAndPersonsJobTest {

	@BeforeAll
	static void start() throws Exception {
		// Runs once, before the test; the root org unit is fetched only after it.
		PosStart.ensureStarted();
	}

	@Test
	@DisplayName("a unit is created once below the root with its head; a person gets mail, phone and membership")
	void orgUnitAndPerson() throws Exception {
		GlobalVariableStore store = new GlobalVariableStore();
		PersonContact head = (PersonContact) ExcelScriptRunner.run(store, CreatePersonContactTestHandler.class.getName(), null,
			"name", "a1head", "vorname", "Hanna", "nachname", "Head");
		store.setValue("a1head", head);

		POSOrgUnit unit = (POSOrgUnit) ExcelScriptRunner.run(store, CreateOrgUnitTestHandler.class.getName(), "Organisational Structure",
			"name", "A1 Sales", "leiter", "a1head");
		store.setValue("A1 Sales", unit);
		// Same context and cells as the first unit row: assertSame below expects the identical
		// unit, and the child count expects no second one.
		Object again = ExcelScriptRunner.run(store, CreateOrgUnitTestHandler.class.getName(), "Organisational Structure",
			"name", "A1 Sales", "leiter", "a1head");

		PersonContact member = (PersonContact) ExcelScriptRunner.run(store, CreatePersonContactTestHandler.class.getName(), null,
			"name", "a1ann", "vorname", "Ann", "nachname", "Member", "mail", "ann@example.org", "phone", "123",
			"org", "A1 Sales");

		StructuredElement root = OrgUnitFactory.getInstance().getRootOrgUnit();
		assertSame(unit, again);
		// The count covers every child of the root, so it holds only while nothing else creates a
		// root child named "A1 Sales".
		assertEquals(1, root.getChildren().stream().filter(c -> "A1 Sales".equals(c.getName())).count());
		assertSame(root, unit.getParent());
		assertSame(head, unit.getValue("boss"));
		// The "name" cell, not the first or last name, becomes the person's name.
		assertEquals("a1ann", member.getPerson().getName());
		// The mail and phone cells are stored as the user attributes "mail" and "telephoneNumber".
		assertEquals("ann@example.org", member.getPerson().getUser().getAttributeValue("mail"));
		assertEquals("123", member.getPerson().getUser().getAttributeValue("telephoneNumber"));
		// The member list holds only the person; the head given by "leiter" is not among the
		// members.
		assertEquals(List.of(member), List.copyOf((Collection<?>) unit.getValue("member")));
	}
}
