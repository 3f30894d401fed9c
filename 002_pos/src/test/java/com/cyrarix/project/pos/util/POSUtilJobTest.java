/*
 * Creates a project with sub projects A, C and D, then adds B and has POSUtil move it to its
 * alphabetic place, checking the child order that results. It also creates a person, sets the
 * first and last name on its user and checks the last-comma-first name.
 */
package com.cyrarix.project.pos.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.DisplayName;
import org.junit.jupiter.api.Test;

import com.cyrarix.element.structured.StructuredElement;
import com.cyrarix.knowledge.wrap.person.Person;
import com.cyrarix.knowledge.wrap.person.PersonManager;
import com.cyrarix.project.pos.PosStart;
import com.cyrarix.project.stem.project.Project;
import com.cyrarix.project.stem.project.ProjectRoot;
import com.cyrarix.project.stem.project.SubElement;

/**
 * Job "POS utilities": an element is put at its alphabetic place among its siblings, and persons
 * are named "last name, first name".
 */
@DisplayName("Job: POS utilities")
class POSUtilJobTest {

	@BeforeAll
	static void start() throws Exception {
		PosStart.ensureStarted();
	}

	@Test
	@DisplayName("a new element moves to its alphabetic place; a person is named by last and first name")
	void sortOrderAndName() {
		Date start = new Date();
		// Thirty days in milliseconds; the long literal keeps the product in long arithmetic.
		Project project = ProjectRoot.getInstance().createProject("Sorted", start,
			new Date(start.getTime() + 30L * 24 * 60 * 60 * 1000));
		for (String name : new String[] { "A", "C", "D" }) {
			project.createSubProject(name);
		}
		// B is created last, after A, C and D.
		SubElement b = project.createSubProject("B");

		// Only B is moved; the other siblings keep their order, giving A, B, C, D.
		POSUtil.setSortOrder(b);

		List<String> names = new ArrayList<>();
		for (StructuredElement child : project.getChildren()) {
			names.add(child.getName());
		}
		assertEquals(Arrays.asList("A", "B", "C", "D"), names);

		Person person = PersonManager.getManager().createPerson("jdoe");
		// The names are set on the person's user, from which the name below is built.
		person.getUser().setAttributeValue(Person.FIRST_NAME, "John");
		person.getUser().setAttributeValue(Person.LAST_NAME, "Doe");
		assertEquals("Doe, John", POSUtil.getNameAsLastCommaFirst(person));
	}
}
