/*
 * Checks create and edit rows for the four kinds of risk item in one project. The create helper
 * prefixes each row with the columns every kind shares (responsible, opened date, description,
 * milestone). It also stores the item under its name, so each edit row can name it as context and
 * the issue edit can name the activity. After all edits, the assertions read the attributes back
 * from the items, mostly as names of their list-element values.
 */
package com.cyrarix.project.pos.layout.scripting.template.excel.handler;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.DisplayName;
import org.junit.jupiter.api.Test;

import com.cyrarix.contact.business.ContactFactory;
import com.cyrarix.knowledge.wrap.list.FastListElement;
import com.cyrarix.layout.scripting.runtime.GlobalVariableStore;
import com.cyrarix.layout.scripting.template.excel.ExcelScriptRunner;
import com.cyrarix.milestone.model.Milestone;
import com.cyrarix.project.pos.PosElements;
import com.cyrarix.project.pos.PosStart;
import com.cyrarix.project.pos.stem.project.POSProject;
import com.cyrarix.risk.base.RiskItem;

/**
 * Job A4 "risk items: create and edit": scripted rows create a risk, an issue, an activity and a
 * requirement in a project and edit each of them.
 */
@DisplayName("Job: risk items: create and edit (risk, issue, activity, requirement/goal)")
class RiskItemsJobTest {

	/**
	 * Parses the dd.MM.yyyy dates of cells and expected values.
	 */
	private static final SimpleDateFormat DAY = new SimpleDateFormat("dd.MM.yyyy");

	@BeforeAll
	static void start() throws Exception {
		PosStart.ensureStarted();
	}

	@Test
	@DisplayName("each kind is created in the holder from its row and edited by its edit row")
	void createAndEdit() throws Exception {
		GlobalVariableStore store = new GlobalVariableStore();
		POSProject project = PosElements.project("A4 Bridge", 90);
		store.setValue("A4 Bridge", project);
		// The contact is stored under "a4pm", the key every create row gives in
		// "verantwortlicher".
		store.setValue("a4pm", ContactFactory.getInstance().createNewContact("A4 PM", "PersonContact"));
		// The milestone lies a fixed number of milliseconds after the project start and is stored
		// under "A4 Gate" for the "ms" and "meilenstein" cells.
		Milestone gate = project.addNewMilestone(new Date(project.getStartDate().getTime() + 864000000L), "A4 Gate");
		store.setValue("A4 Gate", gate);

		RiskItem risk = create(store, CreateRiskTestHandler.class, "Flood", "kategorie", "risk.kindofrisk.technical",
			"art", "risk.itemclasses.risk.threat", "auswirkung", "3", "etw", "0.5");
		RiskItem issue = create(store, CreateIssueTestHandler.class, "Permit", "art", "risk.itemclasses.issue.change",
			"prio", "2", "lösung", "apply", "umsetzung", "01.05.2030");
		RiskItem activity = create(store, CreateActivityTestHandler.class, "Pump", "art",
			"risk.itemclasses.activity.preventive", "umsetzung", "02.05.2030");
		RiskItem goal = create(store, CreateRequirementTestHandler.class, "Dry", "art", "risk.itemclasses.goal.goal",
			"benefit", "risk.high.low.high", "komplexität", "risk.high.low.low");

		// The empty description cell leaves "the Flood" in place, "etw" 0.8 replaces the create
		// row's 0.5, and "einrechnen" set to "ja" sets scheduledForCalculation and fills
		// appliedToCalculation.
		ExcelScriptRunner.run(store, EditRiskTestHandler.class.getName(), "Flood", "status", "riskItem.state.closed", "beschreibung", "",
			"einrechnen", "ja", "etw", "0.8");
		// Of the names "Pump" and "unknown", only "Pump" names an item, and the activities list
		// ends up holding just that activity; the priority changes from 2 to 1.
		ExcelScriptRunner.run(store, EditIssueTestHandler.class.getName(), "Permit", "maßnahmen", "Pump, unknown", "prio", "1");
		ExcelScriptRunner.run(store, EditActivityTestHandler.class.getName(), "Pump", "art", "risk.itemclasses.activity.corrective",
			"vorhersage", "10.05.2030", "status", "riskItem.state.activity.behindSchedule");
		// Changes the kind to requirement and the benefit from high to low; the complexity stays
		// low from the create row, and the milestone is given by name.
		ExcelScriptRunner.run(store, EditRequirementTestHandler.class.getName(), "Dry", "art", "risk.itemclasses.goal.requirement",
			"benefit", "risk.high.low.low", "meilenstein", "A4 Gate");

		// The set comparison needs all four items and no other item in the project.
		assertEquals(Set.of(risk, issue, activity, goal), project.getAllRiskItems(null));
		assertEquals(List.of("Flood", "Permit", "Pump", "Dry"), List.of(risk.getName(), issue.getName(), activity.getName(), goal.getName()));
		assertSame(store.getValue("a4pm"), risk.getValue("responsible"));
		assertSame(gate, risk.getValue("milestone"));
		// Comes from the common "geöffnet" cell that the create helper adds.
		assertEquals(DAY.parse("01.03.2030"), risk.getValue("dateOpened"));
		assertEquals("the Flood", risk.getValue("description"));
		assertEquals("risk.kindofrisk.technical", name(risk, "kindofrisk"));
		assertEquals(3.0, risk.getValue("impact"));
		assertEquals(0.8, risk.getValue("probability"));
		assertEquals("riskItem.state.closed", name(risk, "state"));
		// Setting the state to closed fills dateClosed.
		assertNotNull(risk.getValue("dateClosed"));
		assertEquals(Boolean.TRUE, risk.getValue("scheduledForCalculation"));
		assertNotNull(risk.getValue("appliedToCalculation"));

		assertEquals("risk.itemclasses.issue.change", name(issue, "itemclass"));
		// The priority cell "1" is stored as a Long, so the expected value must be 1L.
		assertEquals(1L, issue.getValue("priority"));
		assertEquals("apply", issue.getValue("solution"));
		assertEquals(DAY.parse("01.05.2030"), issue.getValue("datePlanned"));
		assertEquals(List.of(activity), List.copyOf((Collection<?>) issue.getValue("activities")));

		assertEquals("risk.itemclasses.activity.corrective", name(activity, "itemclass"));
		assertEquals(DAY.parse("10.05.2030"), activity.getValue("dateForeCast"));
		assertEquals("riskItem.state.activity.behindSchedule", name(activity, "state"));

		assertEquals("risk.itemclasses.goal.requirement", name(goal, "itemclass"));
		assertEquals("risk.high.low.low", name(goal, "benefit"));
		assertEquals("risk.high.low.low", name(goal, "complexity"));
		assertSame(gate, goal.getValue("milestone"));
	}

	/** Runs the create row of the given kind with the columns common to all kinds, in the project. */
	private static RiskItem create(GlobalVariableStore store, Class<?> action, String name, String... cells) throws Exception {
		// The row holds ten common cells, that is five name/value pairs, followed by the kind's
		// own cells; for "Pump" with four cells that makes fourteen entries.
		String[] row = new String[cells.length + 10];
		System.arraycopy(new String[] { "name", name, "verantwortlicher", "a4pm", "geöffnet", "01.03.2030",
			"beschreibung", "the " + name, "ms", "A4 Gate" }, 0, row, 0, 10);
		System.arraycopy(cells, 0, row, 10, cells.length);
		// Every create row runs in the context "A4 Bridge", so each item is made in that project.
		RiskItem item = (RiskItem) ExcelScriptRunner.run(store, action.getName(), "A4 Bridge", row);
		store.setValue(name, item);
		return item;
	}

	/**
	 * Reads an attribute that holds a list element and returns the element's name; the cast fails
	 * if the attribute holds anything else.
	 */
	private static String name(RiskItem item, String attribute) {
		return ((FastListElement) item.getValue(attribute)).getName();
	}
}
