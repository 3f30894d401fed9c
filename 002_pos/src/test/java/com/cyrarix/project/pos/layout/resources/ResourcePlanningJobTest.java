/*
 * Most tests build a project from 3 March to 30 April 2031, make a new person its responsible, and
 * open the "resourcePlanning" screen. The screen is switched to edit through its config's edit
 * command, and the unit and level are chosen in the filter group. Values are written into the form
 * fields found by row object and column date. Apply runs the config's apply command and
 * revalidates the screen, after which the plan is read back from ResourceStorage and the
 * overplanned property of cells is checked. Other tests check the edit command's state on a
 * historic project, the resource selector's root label, and StorageResult summing over several
 * elements.
 */
package com.cyrarix.project.pos.layout.resources;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.DisplayName;
import org.junit.jupiter.api.Test;

import com.cyrarix.base.time.DayRange;
import com.cyrarix.contact.business.ContactFactory;
import com.cyrarix.contact.business.PersonContact;
import com.cyrarix.layout.form.FormField;
import com.cyrarix.layout.form.FormContainer;
import com.cyrarix.layout.form.model.FormTree;
import com.cyrarix.layout.form.model.SelectField;
import com.cyrarix.knowledge.service.PersistencyLayer;
import com.cyrarix.knowledge.service.db2.DBKnowledgeBase;
import com.cyrarix.knowledge.wrap.WrapperHistoryUtils;
import com.cyrarix.layout.tree.model.DefaultMutableTLTreeNode;
import com.cyrarix.mig.html.layout.CommandDispatcher;
import com.cyrarix.mig.html.layout.LayoutStorage;
import com.cyrarix.model.TLClass;
import com.cyrarix.model.TLModel;
import com.cyrarix.project.pos.PosElements;
import com.cyrarix.project.pos.PosStart;
import com.cyrarix.project.pos.layout.resources.ResourcePlanningConstants.Level;
import com.cyrarix.project.pos.layout.resources.ResourcePlanningConstants.Unit;
import com.cyrarix.project.pos.stem.project.POSProject;
import com.cyrarix.project.stem.project.AbstractProjectElement;
import com.cyrarix.resources.model.impl.UsedSkillProfile;
import com.cyrarix.resources.storage.ResourceStorage;
import com.cyrarix.tool.boundsec.CommandHandlerFactory;
import com.cyrarix.tool.boundsec.HandlerResult;
import com.cyrarix.tool.execution.ExecutableState;
import com.cyrarix.util.Resources;

/**
 * Job "resource planning screen (plan table, sums, overplanning)": the planning table of a project
 * shows the planned hours of its resources per month or day, its apply command stores what is
 * entered as planned values, and days above the working time of a resource are marked.
 */
@DisplayName("Job: Resource planning screen (plan table, sums, overplanning)")
class ResourcePlanningJobTest {

	/**
	 * Runs once, before the first test of the class and ahead of every element or screen creation.
	 */
	@BeforeAll
	static void start() throws Exception {
		PosStart.ensureStarted();
	}

	/**
	 * The month is 1-based here and shifted for GregorianCalendar's 0-based months: date(2031, 3,
	 * 1) is 1 March 2031 at local midnight.
	 */
	private static Date date(int year, int month, int day) {
		return new GregorianCalendar(year, month - 1, day).getTime();
	}

	/** A project in March and April 2031 whose responsible person is planned on it. */
	private static PersonContact staffed(AbstractProjectElement project) {
		// The nanoTime suffix gives each call a distinct contact name, so tests don't share a
		// person.
		PersonContact person =
			(PersonContact) ContactFactory.getInstance().createNewContact("Planner " + System.nanoTime(), "PersonContact");
		// The tests then look up a row for this person, relying on the responsible person being
		// shown on the planning screen.
		project.setValue("responsible", person);
		return person;
	}

	/** The planning screen of the given project in edit mode, with the sum row, in hours. */
	private static ResourcePlanningComponent screen(AbstractProjectElement project, Level level) {
		ResourcePlanningComponent screen = (ResourcePlanningComponent) LayoutStorage.open("resourcePlanning");
		screen.setModel(project);
		// The edit command must succeed before any cell is changed.
		assertTrue(run(((ResourcePlanningComponent.Config) screen.getConfig()).getEditCommand(), screen).isSuccess());
		FormContainer filter = (FormContainer) screen.getFormContext().getMember("filterGroup");
		((SelectField) filter.getField("unitSelector")).setAsSingleSelection(Unit.HOUR);
		((SelectField) filter.getField("levelSelector")).setAsSingleSelection(level);
		// At day level only March ("03") is chosen, so the day columns looked up by the tests are
		// March days.
		if (level == Level.DAY) {
			((SelectField) filter.getField("monthSelector")).setAsSingleSelection("03");
		}
		// Revalidating after the filter choices makes the form tree follow them before cells are
		// looked up.
		screen.validateModel(null);
		return screen;
	}

	/** The field of the row of the given object in the column of the given date. */
	private static FormField cell(ResourcePlanningComponent screen, Object row, Date day) {
		// Searches the fields of the row's node and maps each field name to its column object. At
		// month level, a Date column matches any date of the same calendar month; otherwise the
		// column must equal the date. Since && binds tighter than ?:, the month rule applies only
		// to Date columns at month level. Example: at month level date(2031, 3, 1) finds the March
		// column; at day level only the column for that exact day matches.
		FormTree tree = screen.getFormTree();
		DefaultMutableTLTreeNode node = find((DefaultMutableTLTreeNode) tree.getTreeApplicationModel().getRoot(), row);
		for (java.util.Iterator<FormField> it = tree.getNodeGroup(node).getFields(); it.hasNext();) {
			FormField field = it.next();
			Object column = ResourcePlanningComponent.getColumnObject(field.getName());
			if (column instanceof Date && screen.state.level == Level.MONTH
				? ((Date) column).getMonth() == day.getMonth()
				: column.equals(day)) {
				return field;
			}
		}
		// No matching column fails the test at once instead of returning null.
		throw new AssertionError("No cell for " + day);
	}

	/** The deepest node of the given object: a person's own row, not the sum row of the person and its profiles. */
	private static DefaultMutableTLTreeNode find(DefaultMutableTLTreeNode node, Object row) {
		for (DefaultMutableTLTreeNode child : node.getChildren()) {
			DefaultMutableTLTreeNode found = find(child, row);
			if (found != null) {
				return found;
			}
		}
		return node.getBusinessObject() == row ? node : null;
	}

	/**
	 * The command is run without a display context, with the screen as component, its model as
	 * target and no arguments.
	 */
	private static HandlerResult run(String command, ResourcePlanningComponent screen) {
		return CommandHandlerFactory.getInstance().getHandler(command).handleCommand(null, screen, screen.getModel(),
			Collections.emptyMap());
	}

	/**
	 * Revalidating after apply refreshes the sums and overplanned markers that the tests read
	 * next.
	 */
	private static void apply(ResourcePlanningComponent screen) {
		HandlerResult result = run(((ResourcePlanningComponent.Config) screen.getConfig()).getApplyCommand(), screen);
		assertTrue(result.isSuccess(), result::toString);
		screen.validateModel(null);
	}

	/**
	 * Sums the stored "p" values of the person on the project between the vectors for from and to.
	 */
	private static double planned(PersonContact person, AbstractProjectElement project, Date from, Date to) {
		ResourceStorage storage = ResourceStorage.getInstance();
		return storage.sum(storage.getPSPElementVector(person, project, from, "p"),
			storage.getPSPElementVector(person, project, to, "p"));
	}

	@Test
	@DisplayName("month values entered are stored as plan, summed up in the sum row, and a month above the working time is marked")
	void planMonths() {
		// The project is created with 1, and setStartEnd then moves it to 3 March to 30 April
		// 2031.
		AbstractProjectElement project = PosElements.project("Planned", 1);
		project.setStartEnd(date(2031, 3, 3), date(2031, 4, 30));
		PersonContact person = staffed(project);
		ResourcePlanningComponent screen = screen(project, Level.MONTH);

		// 84 hours in March and 352 in April. After apply, April is marked overplanned and March
		// is not, and the complete plan is 84 + 352 = 436.
		cell(screen, person, date(2031, 3, 1)).setValue(84.0);
		cell(screen, person, date(2031, 4, 1)).setValue(352.0);
		apply(screen);

		assertEquals(84.0, planned(person, project, date(2031, 3, 1), date(2031, 3, 31)), 1e-9);
		assertEquals(352.0, planned(person, project, date(2031, 4, 1), date(2031, 4, 30)), 1e-9);
		FormField march = cell(screen, person, date(2031, 3, 1));
		FormField april = cell(screen, person, date(2031, 4, 1));
		assertEquals(84.0, ((Number) march.getValue()).doubleValue(), 1e-9);
		assertFalse(march.isSet(ResourcePlanningComponent.PROPERTY_OVERPLANNED));
		assertEquals(Boolean.TRUE, april.get(ResourcePlanningComponent.PROPERTY_OVERPLANNED));
		// The complete plan is read from the parent group of the form tree, not from a row.
		assertEquals(436.0, ((Number) screen.getFormTree().getParent().getField("field_plan_complete").getValue()).doubleValue(), 1e-9);
		// The sum row shows the stored plan without a change of a value.
		assertEquals(84.0, ((Number) cell(screen, "sum_node", date(2031, 3, 1)).getValue()).doubleValue(), 1e-9);
	}

	@Test
	@DisplayName("a day planned above the working time of its resource is marked")
	void overplannedDay() {
		AbstractProjectElement project = PosElements.project("Day planned", 1);
		project.setStartEnd(date(2031, 3, 3), date(2031, 4, 30));
		PersonContact person = staffed(project);
		ResourcePlanningComponent screen = screen(project, Level.DAY);

		// 12 hours on 4 March is marked overplanned, while 6 hours on 5 March is not.
		cell(screen, person, date(2031, 3, 4)).setValue(12.0);
		cell(screen, person, date(2031, 3, 5)).setValue(6.0);
		apply(screen);

		assertEquals(12.0, planned(person, project, date(2031, 3, 4), date(2031, 3, 4)), 1e-9);
		assertEquals(Boolean.TRUE, cell(screen, person, date(2031, 3, 4)).get(ResourcePlanningComponent.PROPERTY_OVERPLANNED));
		assertFalse(cell(screen, person, date(2031, 3, 5)).isSet(ResourcePlanningComponent.PROPERTY_OVERPLANNED));
	}

	@Test
	@DisplayName("the sum row counts a person with a skill profile once")
	void sumOfPersonWithProfile() {
		POSProject project = PosElements.project("Profiled", 1);
		project.setStartEnd(date(2031, 3, 3), date(2031, 4, 30));
		PersonContact person = staffed(project);
		// The UsedSkillProfile TABLE name serves both as the module name and as the type name.
		TLClass type = (TLClass) TLModel.getApplicationModel().getModule(UsedSkillProfile.TABLE).getType(UsedSkillProfile.TABLE);
		UsedSkillProfile profile = (UsedSkillProfile) PersistencyLayer.getKnowledgeBase()
			.createKnowledgeObject(UsedSkillProfile.TABLE, type).getWrapper();
		profile.setPersonContact(person);
		// Setting the profile on the project's virtual attribute is what gives it a row of its
		// own.
		project.setValue(POSProject.ATTR_VIRTUAL, List.of(profile));
		ResourcePlanningComponent screen = screen(project, Level.MONTH);

		cell(screen, person, date(2031, 3, 1)).setValue(10.0);
		// 15 = 10 + 5: the person's own row and the profile row each enter the sum once.
		cell(screen, profile, date(2031, 3, 1)).setValue(5.0);

		assertEquals(15.0, ((Number) cell(screen, "sum_node", date(2031, 3, 1)).getValue()).doubleValue(), 1e-9);
	}

	@Test
	@DisplayName("editing is disabled on the project as it was at an earlier revision and enabled on the current one")
	void historicProjectNotEdited() {
		POSProject project = PosElements.project("Plan then", 30);
		// The first commit fixes the revision that the historic wrapper is taken from. Renaming
		// and committing again makes the current project differ from it.
		PersistencyLayer.getKnowledgeBase().commit();
		POSProject historic =
			WrapperHistoryUtils.getWrapper(((DBKnowledgeBase) PersistencyLayer.getKnowledgeBase()).getLastRevision(), project);
		project.setValue("name", "Plan now");
		PersistencyLayer.getKnowledgeBase().commit();
		ResourcePlanningComponent screen = (ResourcePlanningComponent) LayoutStorage.open("resourcePlanning");

		screen.setModel(historic);
		// On the historic wrapper the edit command is disabled; on the current project it must be
		// exactly EXECUTABLE.
		assertTrue(editState(screen).isDisabled());
		screen.setModel(project);
		assertEquals(ExecutableState.EXECUTABLE, editState(screen));
	}

	/**
	 * Resolves the edit command's state for the screen without running the command.
	 */
	private static ExecutableState editState(ResourcePlanningComponent screen) {
		return CommandDispatcher.resolveExecutableState(CommandHandlerFactory.getInstance().getHandler(
			((ResourcePlanningComponent.Config) screen.getConfig()).getEditCommand()), screen, Collections.emptyMap());
	}

	@Test
	@DisplayName("the resource selector labels its root with its own text, not as a person's sum row")
	void selectorRoot() {
		AbstractProjectElement project = PosElements.project("Selected", 30);
		staffed(project);
		ResourcePlanningComponent screen = screen(project, Level.MONTH);
		SelectField selector =
			(SelectField) ((FormContainer) screen.getFormContext().getMember("filterGroup")).getField("resourceSelector");
		// The root of the resource selector's option tree must get its own label, "Resources".
		Object root = selector.getOptionsAsTree().getBaseModel().getRoot();

		assertEquals("Resources", selector.getOptionLabelProvider().getLabel(root));
	}

	@Test
	@DisplayName("a day value over several elements sums the plan of the resource in each of them")
	void dayValueOfSeveralElements() throws Exception {
		AbstractProjectElement project = PosElements.project("Summed", 30);
		AbstractProjectElement sub = PosElements.child(project, "Subproject", "Part");
		PersonContact person = staffed(project);
		Date day = date(2031, 3, 4);
		ResourceStorage storage = ResourceStorage.getInstance();
		// Two hours are stored on the project and three on the subproject for the same day,
		// directly in storage without the screen.
		storage.setValue(storage.getPSPElementVector(person, project, day, "p"), 2.0);
		storage.setValue(storage.getPSPElementVector(person, sub, day, "p"), 3.0);
		StorageResult result = new StorageResult(DayRange.getDayRangeFormat(), ResourcePlanningConstants.Kind.PLAN, storage);

		// StorageResult of kind PLAN sums the person's day over both elements: 2 + 3 = 5.
		assertEquals(5.0, result.getDayValue(day, List.of(project, sub), person), 1e-9);
	}
}
