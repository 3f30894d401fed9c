/*
 * Checks three scripted rows against one project: a budget plan row, an actual row and a resource
 * plan row. The budget plan row gives the project an effort line. The actual row books effort for
 * one month on that line. The resource plan row spreads a person's value over months. The project
 * and the person are put into the store under the names the rows use as context and "name" cell.
 * Results are read back from the single effort line, EffortStorageHelper and ResourceStorage.
 */
package com.cyrarix.project.pos.layout.scripting.template.excel.handler;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.text.SimpleDateFormat;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.DisplayName;
import org.junit.jupiter.api.Test;

import com.cyrarix.basic.CollectionUtil;
import com.cyrarix.contact.business.ContactFactory;
import com.cyrarix.contact.business.PersonContact;
import com.cyrarix.knowledge.wrap.list.FastListElement;
import com.cyrarix.layout.scripting.runtime.GlobalVariableStore;
import com.cyrarix.layout.scripting.template.excel.ExcelScriptRunner;
import com.cyrarix.project.pos.PosElements;
import com.cyrarix.project.pos.PosStart;
import com.cyrarix.project.pos.stem.project.POSProject;
import com.cyrarix.project.stem.effort.EffortConfiguration;
import com.cyrarix.project.stem.effort.EffortStorageHelper;
import com.cyrarix.project.stem.effort.line.EffortLine;
import com.cyrarix.project.stem.effort.store.EffortStorage.TYPE;
import com.cyrarix.resources.storage.ResourceStorage;

/**
 * Job A7 "effort budget and resource plan": scripted rows plan the effort of a project's effort
 * line, record actual and remaining effort for a month and plan a person month by month.
 */
@DisplayName("Job: effort budget and resource plan")
class EffortAndResourcePlanJobTest {

	/**
	 * Parses the dd.MM.yyyy dates used both in the row cells and in the expected values.
	 */
	private static final SimpleDateFormat DAY = new SimpleDateFormat("dd.MM.yyyy");

	@BeforeAll
	static void start() throws Exception {
		PosStart.ensureStarted();
	}

	@Test
	@DisplayName("a new line plans day rate x days, actual and rest scaled by the day rate, every month from start to end planned")
	void effortAndResources() throws Exception {
		GlobalVariableStore store = new GlobalVariableStore();
		POSProject project = PosElements.project("A7 Bridge", 90);
		// The project runs from 15 January to 30 April 2031, and the resource assertions below
		// probe days inside this span.
		project.setStartEnd(DAY.parse("15.01.2031"), DAY.parse("30.04.2031"));
		PersonContact ann = (PersonContact) ContactFactory.getInstance().createNewContact("A7 Ann", "PersonContact");
		store.setValue("A7 Bridge", project);
		store.setValue("a7ann", ann);

		ExcelScriptRunner.run(store, EditBudgetPlanTestHandler.class.getName(), "A7 Bridge", "leistungsart", "project.performance.type.fl",
			"aufwandsart", "project.performance.type.el", "tagessatz", "800", "tage", "2.5");
		ExcelScriptRunner.run(store, EditBudgetActualTestHandler.class.getName(), "A7 Bridge", "termin", "01.02.2031", "ist", "2", "rest", "1");
		Object planned = ExcelScriptRunner.run(store, EditProjectResourcePlanTestHandler.class.getName(), "A7 Bridge",
			"name", "a7ann", "start", "15.01.2031", "ende", "10.03.2031", "wert", "50");

		// The plan row gives the project, which had none, its effort line.
		EffortLine line = CollectionUtil.getSingleValueFromCollection(project.getEffortLines());
		assertEquals("project.performance.type.fl", ((FastListElement) line.getValue("effortType")).getName());
		assertEquals("project.performance.type.el", ((FastListElement) line.getValue("dimension1")).getName());
		assertEquals(800.0, line.getValue("dayFactor"));
		// planSum is the day rate times the days: 800 x 2.5 = 2000.
		assertEquals(2000.0, line.getValue("planSum"));
		assertEquals(EffortConfiguration.asStorageValue(2000.0), EffortStorageHelper.getInstance().sum(line, TYPE.PLAN));
		// Actual and remaining are given in days and stored scaled by the day rate under the
		// booking date 1 February: 2 x 800 = 1600 actual and 1 x 800 = 800 remaining.
		assertEquals(EffortConfiguration.asStorageValue(1600.0),
			EffortStorageHelper.getInstance().getValue(line, TYPE.IST, DAY.parse("01.02.2031")));
		assertEquals(EffortConfiguration.asStorageValue(800.0),
			EffortStorageHelper.getInstance().getValue(line, TYPE.REST, DAY.parse("01.02.2031")));

		// The resource plan row answers "OK" rather than returning the object it changed.
		assertEquals("OK", planned);
		// The row plans the value 50 from 15 January to 10 March. The test expects a positive plan
		// on the first day and on 31 March, and nothing on 14 April.
		assertTrue(planned(project, ann, "15.01.2031") > 0);
		assertTrue(planned(project, ann, "31.03.2031") > 0);
		assertEquals(0.0, planned(project, ann, "14.04.2031"));
	}

	/**
	 * Reads one person's planned value for the project on the given day, taken from the
	 * ResourceStorage vector keyed by person, project, day and "p".
	 */
	private static double planned(POSProject project, PersonContact person, String day) throws Exception {
		ResourceStorage storage = ResourceStorage.getInstance();
		return storage.getValue(storage.getPSPElementVector(person, project, DAY.parse(day), "p"));
	}
}
