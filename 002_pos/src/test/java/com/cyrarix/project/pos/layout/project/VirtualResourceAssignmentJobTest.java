/*
 * Builds a project with two virtual resources, opens the projectVirtualResources table on it in
 * edit mode, and works through its rows, each with a person select field and a deletion checkbox.
 * Commands are resolved from the ids in the component's config and run with a null display
 * context. The delete command's executability rule is checked both before and after a row is
 * ticked.
 */
package com.cyrarix.project.pos.layout.project;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.DisplayName;
import org.junit.jupiter.api.Test;

import com.cyrarix.contact.business.ContactFactory;
import com.cyrarix.contact.business.PersonContact;
import com.cyrarix.knowledge.service.PersistencyLayer;
import com.cyrarix.layout.form.FormField;
import com.cyrarix.layout.form.model.SelectField;
import com.cyrarix.layout.form.model.TableField;
import com.cyrarix.layout.table.model.FormTableModel;
import com.cyrarix.mig.html.layout.LayoutStorage;
import com.cyrarix.model.TLClass;
import com.cyrarix.model.TLModel;
import com.cyrarix.project.pos.PosElements;
import com.cyrarix.project.pos.PosStart;
import com.cyrarix.project.pos.layout.project.ProjectVirtualResourceAssignmentComponent.DeleteVirtualResourcesCommandHandler;
import com.cyrarix.project.pos.stem.project.POSProject;
import com.cyrarix.resources.model.impl.UsedSkillProfile;
import com.cyrarix.tool.boundsec.CommandHandler;
import com.cyrarix.tool.boundsec.CommandHandlerFactory;
import com.cyrarix.tool.boundsec.HandlerResult;
import com.cyrarix.tool.execution.ExecutableState;

/**
 * Job "virtual resource assignment table": a person picked in a row fills that virtual resource;
 * ticked rows are deleted, and deleting needs a ticked row.
 */
@DisplayName("Job: virtual resource assignment table")
class VirtualResourceAssignmentJobTest {

	@BeforeAll
	static void start() throws Exception {
		// Starts the application before the model and the layouts are used.
		PosStart.ensureStarted();
	}

	private static UsedSkillProfile profile(String name) {
		// The type is looked up in the application model under a module and a type that are both
		// named UsedSkillProfile.TABLE; a knowledge object of that type is then created and its
		// wrapper returned.
		TLClass type = (TLClass) TLModel.getApplicationModel().getModule(UsedSkillProfile.TABLE).getType(UsedSkillProfile.TABLE);
		UsedSkillProfile profile = (UsedSkillProfile) PersistencyLayer.getKnowledgeBase()
			.createKnowledgeObject(UsedSkillProfile.TABLE, type).getWrapper();
		profile.setValue("name", name);
		return profile;
	}

	private static FormField cell(ProjectVirtualResourceAssignmentComponent table, int row, String column) {
		// The table field's model is a form table model whose cells are form fields, so a row
		// index and a column name give the field of that cell.
		FormTableModel model = (FormTableModel) ((TableField) table.getFormContext()
			.getMember(ProjectVirtualResourceAssignmentComponent.VIRTUAL_RESOURCE_TABLE)).getTableModel();
		return (FormField) model.getValueAt(model.getRowObject(row), column);
	}

	private static HandlerResult run(String command, ProjectVirtualResourceAssignmentComponent table) {
		// Each call resolves the handler by its id and runs it on the table with the table's
		// current model and no arguments.
		CommandHandler handler = CommandHandlerFactory.getInstance().getHandler(command);
		return handler.handleCommand(null, table, table.getModel(), Collections.emptyMap());
	}

	@Test
	@DisplayName("apply gives a row's profile the picked person; delete removes the ticked profile")
	void assignAndDelete() {
		POSProject project = PosElements.project("Virtual", 30);
		PersonContact person = (PersonContact) ContactFactory.getInstance().createNewContact("Vera", "PersonContact");
		project.setValue("responsible", person);
		UsedSkillProfile first = profile("Architect");
		UsedSkillProfile second = profile("Tester");
		// Rows follow this list order: row 0 is Architect and row 1 is Tester.
		project.setValue(POSProject.ATTR_VIRTUAL, List.of(first, second));
		ProjectVirtualResourceAssignmentComponent table =
			(ProjectVirtualResourceAssignmentComponent) LayoutStorage.open("projectVirtualResources");
		ProjectVirtualResourceAssignmentComponent.Config config = (ProjectVirtualResourceAssignmentComponent.Config) table.getConfig();
		table.setModel(project);
		table.setEditMode();

		SelectField personField = (SelectField) cell(table, 0, "person");
		// The options hold just the responsible person set above.
		assertEquals(List.of(person), personField.getOptions());
		personField.setAsSingleSelection(person);
		// Apply writes the selected person into row 0's profile only; row 1 has nothing selected
		// and so gets no person.
		HandlerResult applied = run(config.getApplyCommand(), table);
		assertTrue(applied.isSuccess(), applied::toString);
		assertSame(person, first.getPersonContact());
		assertNull(second.getPersonContact());

		// With no row ticked, the delete rule is disabled and gives as its reason the key
		// noResourceSelectedForDeletion under the table's resource prefix.
		ExecutableState nothingTicked = DeleteVirtualResourcesCommandHandler.EXEC_DELETE_VIRTUAL_RESOURCE_RULE
			.isExecutable(table, project, Collections.emptyMap());
		assertTrue(nothingTicked.isDisabled());
		assertEquals(table.getResPrefix().key("noResourceSelectedForDeletion"), nothingTicked.getI18NReasonKey());
		// Ticking row 1 alone makes delete executable.
		cell(table, 1, "checkbox").setValue(Boolean.TRUE);
		assertTrue(DeleteVirtualResourcesCommandHandler.EXEC_DELETE_VIRTUAL_RESOURCE_RULE
			.isExecutable(table, project, Collections.emptyMap()).isExecutable());
		// Delete invalidates the ticked Tester profile and leaves the unticked Architect profile
		// valid.
		HandlerResult deleted = run(config.getDeleteCommand(), table);
		assertTrue(deleted.isSuccess(), deleted::toString);
		assertFalse(second.tValid());
		assertTrue(first.tValid());
	}
}
