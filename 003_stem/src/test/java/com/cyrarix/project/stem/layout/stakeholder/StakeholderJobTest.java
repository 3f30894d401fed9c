/*
 * Drives the stakeholder screens the way a user would and checks the stored results. A stakeholder
 * is made through the create dialog, related to a new project through the project's relation form,
 * and then deleted. The helpers at the end open the create dialog from the "stakeholders" layout,
 * fill and submit it, and fetch the new contact back by its name, so each test works on
 * stakeholders with names of its own. The second test checks the rules around this flow: a
 * duplicate name is refused, and deletion is blocked while a relation exists.
 */
package com.cyrarix.project.stem.layout.stakeholder;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.DisplayName;
import org.junit.jupiter.api.Test;

import com.cyrarix.contact.business.ContactFactory;
import com.cyrarix.knowledge.wrap.list.FastList;
import com.cyrarix.knowledge.wrap.list.FastListElement;
import com.cyrarix.layout.form.model.FormContext;
import com.cyrarix.layout.form.model.SelectField;
import com.cyrarix.layout.form.model.TableField;
import com.cyrarix.layout.table.TableModel;
import com.cyrarix.mig.html.layout.LayoutStorage;
import com.cyrarix.project.stem.StemStart;
import com.cyrarix.project.stem.layout.stakeholder.CreateStakeholderComponent.StakeholderCreateHandler;
import com.cyrarix.project.stem.layout.stakeholder.EditStakeholderComponent.StakeholderDeleteHandler;
import com.cyrarix.project.stem.layout.stakeholder.relation.StakeholderRelationEditComponent;
import com.cyrarix.project.stem.layout.stakeholder.relation.StakeholderRelationEditComponent.RelationsApplyCommandHandler;
import com.cyrarix.project.stem.project.Project;
import com.cyrarix.project.stem.project.ProjectRoot;
import com.cyrarix.project.stem.stakeholder.Stakeholder;
import com.cyrarix.project.stem.stakeholder.relation.StakeholderRelation;
import com.cyrarix.project.stem.stakeholder.relation.StakeholderRelationManager;
import com.cyrarix.tool.execution.ExecutableState;

/**
 * Job "stakeholders and project relations": stakeholders are created in their dialog, related to a
 * project in the relation screen and their relations go with them.
 */
@DisplayName("Job: Stakeholders and project relations (screens)")
class StakeholderJobTest {

	/**
	 * Milliseconds in a day, 86,400,000, declared long so that 30 * DAY, which is 2,592,000,000,
	 * does not overflow int in newProject.
	 */
	private static final long DAY = 24L * 60 * 60 * 1000;

	@BeforeAll
	static void start() throws Exception {
		// Every test opens screens and creates objects through the running application, so it is
		// started once before all of them.
		StemStart.ensureStarted();
	}

	@Test
	@DisplayName("create a stakeholder, relate it to a project, delete it with its relation")
	void createRelateDelete() {
		// The type at index 1 of "stakeholder.types" and the fixed description "helps", both set
		// by createStakeholder, must come back on the stored stakeholder.
		Stakeholder stakeholder = createStakeholder("Job16 Anna", 1);
		assertEquals(element("stakeholder.types", 1), stakeholder.getStakeholderType());
		assertEquals("helps", stakeholder.getDescription());

		Project project = newProject("Job16 relations");
		// The relation screen is given the project as model and switched to edit mode before its
		// form is filled, as a user would open it for editing.
		StakeholderRelationEditComponent relations = (StakeholderRelationEditComponent) LayoutStorage.open("projectStakeholders");
		relations.setModel(project);
		relations.setEditMode();
		FormContext form = relations.getFormContext();
		((SelectField) form.getMember(StakeholderRelationEditComponent.RELATION_TABLE))
			.setAsSelection(Collections.singletonList(stakeholder));
		// The stakeholder is selected in the relation table first; its row fields are then looked
		// up by attribute name together with the stakeholder, so each selected stakeholder has its
		// own description, stake type and weighting fields.
		form.getField(StakeholderRelationEditComponent.getAttributeID("description", stakeholder)).setValue("pays");
		((SelectField) form.getField(StakeholderRelationEditComponent.getAttributeID("stakeType", stakeholder)))
			.setAsSingleSelection(element("stakeholderRelation.types", 0));
		((SelectField) form.getField(StakeholderRelationEditComponent.getAttributeID("weighting", stakeholder)))
			.setAsSingleSelection(element("stakeholderRelation.weighting", 2));
		// The apply command runs with the project as target and no extra arguments; the lines
		// below check the written relation field by field.
		assertTrue(relations.getCommandById(RelationsApplyCommandHandler.COMMAND).handleCommand(null, relations, project,
			Collections.emptyMap()).isSuccess());

		// Exactly one relation is expected because the project is new and only one stakeholder was
		// selected.
		List<StakeholderRelation> related = StakeholderRelationManager.getStakeholderRelationsForProjectAsList(project);
		assertEquals(1, related.size());
		StakeholderRelation relation = related.get(0);
		assertSame(stakeholder, relation.getStakeholder());
		assertSame(project, StakeholderRelationManager.getProjectInStakeholderRelation(relation));
		assertEquals("pays", relation.getDescription());
		assertEquals(element("stakeholderRelation.types", 0), relation.getStaketype());
		assertEquals(element("stakeholderRelation.weighting", 2), relation.getWeighting());
		// The stakeholder editor shows the same relation from the other side: the first row of its
		// relation table holds the project in the "owner" column.
		EditStakeholderComponent editor = (EditStakeholderComponent) LayoutStorage.open("stakeholders");
		editor.setModel(stakeholder);
		TableModel table = ((TableField) editor.getFormContext().getMember(EditStakeholderComponent.RELATION_TABLE))
			.getTableModel();
		assertSame(project, table.getValueAt(0, table.getColumnNames().indexOf("owner")));

		// Deleting the stakeholder takes its relation with it: the relation object becomes invalid
		// and the project lists no relation any more.
		stakeholder.tDelete();
		assertFalse(relation.tValid());
		assertTrue(StakeholderRelationManager.getStakeholderRelationsForProjectAsList(project).isEmpty());
	}

	@Test
	@DisplayName("names are unique, a related stakeholder can't be deleted, deselecting drops the relation")
	void rules() {
		// Bert already exists when the dialog is filled again with the same name, so this second
		// create must fail.
		Stakeholder stakeholder = createStakeholder("Job16 Bert", 0);
		CreateStakeholderComponent dialog = createDialog();
		dialog.getFormContext().getField("name").setValue("Job16 Bert");
		((SelectField) dialog.getFormContext().getField("stakeholderType"))
			.setAsSingleSelection(element("stakeholder.types", 0));
		// The create command reports failure for the duplicate name, and the count below shows
		// that no second contact was stored.
		assertFalse(dialog.getCommandById(StakeholderCreateHandler.COMMAND_ID).handleCommand(null, dialog, null,
			Collections.emptyMap()).isSuccess());
		assertEquals(1, ContactFactory.getInstance().getAllContacts("Stakeholder").stream()
			.filter(contact -> "Job16 Bert".equals(contact.getName())).count());

		Project project = newProject("Job16 rules");
		// The relation is made directly through the manager, without the screen, to put the
		// stakeholder in use.
		StakeholderRelation relation = StakeholderRelationManager.assignStakeholderToProject(project, stakeholder);
		EditStakeholderComponent editor = (EditStakeholderComponent) LayoutStorage.open("stakeholders");
		editor.setModel(stakeholder);
		StakeholderDeleteHandler delete = (StakeholderDeleteHandler) editor.getCommandById(StakeholderDeleteHandler.COMMAND_ID);
		// While the relation exists, the delete command's executability rule refuses the
		// stakeholder.
		assertFalse(delete.createExecutabilityRule().isExecutable(editor, stakeholder, Collections.emptyMap())
			.isExecutable());

		StakeholderRelationEditComponent relations = (StakeholderRelationEditComponent) LayoutStorage.open("projectStakeholders");
		relations.setModel(project);
		relations.setEditMode();
		((SelectField) relations.getFormContext().getMember(StakeholderRelationEditComponent.RELATION_TABLE))
			.setAsSelection(Collections.emptyList());
		// Applying an empty selection in the relation table drops the project's only relation.
		assertTrue(relations.getCommandById(RelationsApplyCommandHandler.COMMAND).handleCommand(null, relations, project,
			Collections.emptyMap()).isSuccess());
		assertFalse(relation.tValid());
		// Asked again after the relation is gone, the same handler's rule now allows the delete.
		ExecutableState state = delete.createExecutabilityRule().isExecutable(editor, stakeholder, Collections.emptyMap());
		assertTrue(state.isExecutable());
	}

	/**
	 * Fills the create dialog with the name, the type at the given index of "stakeholder.types"
	 * and the description "helps", asserts that the submit succeeds, then returns the stored
	 * contact of that name.
	 */
	private static Stakeholder createStakeholder(String name, int type) {
		CreateStakeholderComponent dialog = createDialog();
		FormContext form = dialog.getFormContext();
		form.getField("name").setValue(name);
		((SelectField) form.getField("stakeholderType")).setAsSingleSelection(element("stakeholder.types", type));
		form.getField("description").setValue("helps");
		assertTrue(dialog.getCommandById(StakeholderCreateHandler.COMMAND_ID).handleCommand(null, dialog, null,
			Collections.emptyMap()).isSuccess());
		// Finds the new stakeholder among all "Stakeholder" contacts by name; orElseThrow fails
		// the test with NoSuchElementException if none was stored.
		return (Stakeholder) ContactFactory.getInstance().getAllContacts("Stakeholder").stream()
			.filter(contact -> name.equals(contact.getName())).findFirst().orElseThrow();
	}

	private static Project newProject(String name) {
		// The project starts tomorrow and ends 30 days after that, so its start lies before its
		// end.
		Date start = new Date(System.currentTimeMillis() + DAY);
		return ProjectRoot.getInstance().createProject(name, start, new Date(start.getTime() + 30 * DAY));
	}

	/**
	 * Returns the element at the given position of the named FastList; for example,
	 * element("stakeholderRelation.weighting", 2) is its third entry.
	 */
	private static FastListElement element(String list, int index) {
		return FastList.getFastList(list).elements().get(index);
	}

	private static CreateStakeholderComponent createDialog() {
		// Each call reaches the create dialog through a freshly opened "stakeholders" screen.
		return (CreateStakeholderComponent) LayoutStorage.open("stakeholders").getDialog("createStakeholder");
	}
}
