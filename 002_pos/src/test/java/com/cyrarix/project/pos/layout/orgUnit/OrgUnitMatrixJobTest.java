/*
 * Opens the org-unit matrix layout on a unit that has one sub unit, and checks the table it
 * builds, its counts and the dialog a count opens. The matrix is a form tree: the root node is the
 * model unit, its children are the sub units, and each node's group holds one member per column
 * name. getColumnObject maps a column name back to its project. Executing a count cell fills the
 * members dialog, which the test fetches by name.
 */
package com.cyrarix.project.pos.layout.orgUnit;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.DisplayName;
import org.junit.jupiter.api.Test;

import com.cyrarix.contact.business.ContactFactory;
import com.cyrarix.contact.business.PersonContact;
import com.cyrarix.contact.orgunit.OrgUnitFactory;
import com.cyrarix.layout.basic.DummyDisplayContext;
import com.cyrarix.layout.form.model.CommandField;
import com.cyrarix.layout.form.model.FormGroup;
import com.cyrarix.layout.form.model.FormTree;
import com.cyrarix.layout.form.model.StringField;
import com.cyrarix.mig.html.layout.ComponentName;
import com.cyrarix.mig.html.layout.LayoutStorage;
import com.cyrarix.project.pos.PosElements;
import com.cyrarix.project.pos.PosStart;
import com.cyrarix.project.pos.layout.orgUnit.POSOrgUnitMatrixComponent.OrgUnitMatrixDialogElement;
import com.cyrarix.project.pos.orgUnit.POSOrgUnit;
import com.cyrarix.project.pos.stem.project.POSProject;
import com.cyrarix.project.stem.project.AbstractProjectElement;

/**
 * Job "org-unit × project matrix": one column per project that employs a member of the units; a
 * cell counts the unit's own members working in that project and opens the list of them.
 */
@DisplayName("Job: Org-unit × project matrix")
class OrgUnitMatrixJobTest {

	/**
	 * The name under which the matrix registers the members dialog that a count cell opens.
	 */
	private static final ComponentName DIALOG = ComponentName.newName("orgUnitMatrixMembers");

	@BeforeAll
	static void start() throws Exception {
		PosStart.ensureStarted();
	}

	@Test
	@DisplayName("a unit's member who leads a project and its sub project gives a count of 1 in that project's column, a unit without him 0; the dialog lists him as responsible for both")
	void memberCounts() {
		POSOrgUnit unit = (POSOrgUnit) OrgUnitFactory.getInstance().getRootOrgUnit().createChild("Matrix", "OrgUnit");
		POSOrgUnit team = (POSOrgUnit) unit.createChild("Matrix team", "OrgUnit");
		PersonContact leader = (PersonContact) ContactFactory.getInstance().createNewContact("Matrix leader", "PersonContact");
		PersonContact other = (PersonContact) ContactFactory.getInstance().createNewContact("Matrix other", "PersonContact");
		// Only the leader belongs to the top unit and only the other person belongs to the team,
		// so the team's row must show 0 for the leader's project.
		unit.setValue(POSOrgUnit.MEMBER, Set.of(leader));
		team.setValue(POSOrgUnit.MEMBER, Set.of(other));
		POSProject project = PosElements.project("Matrix project", 30);
		project.setValue("responsible", leader);
		AbstractProjectElement sub = PosElements.child(project, "Subproject", "Matrix sub");
		sub.setValue("responsible", leader);
		// A project staffed by neither unit, which must not get a column.
		PosElements.project("Matrix elsewhere", 30);
		POSOrgUnitMatrixComponent matrix = (POSOrgUnitMatrixComponent) LayoutStorage.open("orgUnitMatrix");
		matrix.setModel(unit);

		FormTree tree = (FormTree) matrix.getFormContext().getMember("OrgUnitMatrix");
		List<String> columns = matrix.getTableDeclaration().getColumnNames();
		// Exactly two columns; the second maps back to Matrix project, and Matrix elsewhere has
		// none.
		assertEquals(2, columns.size(), columns.toString());
		assertSame(project, POSOrgUnitMatrixComponent.getColumnObject(columns.get(1)));
		Object unitNode = tree.getTreeApplicationModel().getRoot();
		FormGroup unitRow = tree.getNodeGroup(unitNode);
		CommandField count = (CommandField) unitRow.getMember(columns.get(1));
		// A non-zero count is a command field labelled with the count; the leader counts once,
		// although he leads both the project and its sub project.
		assertEquals("1", count.getLabel());
		Object teamNode = tree.getTreeModel().getChildren(unitNode).get(0);
		// A zero count is not a command but a read-only string field holding Integer 0.
		StringField none = (StringField) tree.getNodeGroup(teamNode).getMember(columns.get(1));
		assertEquals(Integer.valueOf(0), none.getValue());
		assertTrue(none.isImmutable());

		// Executing the count lists one row per element in which the person holds a function: the
		// project first, then the sub project, both with the function Responsible.
		assertTrue(count.executeCommand(new DummyDisplayContext()).isSuccess());
		List<OrgUnitMatrixDialogElement> listed = ((OrgUnitMatrixDialogComponent) matrix.getDialog(DIALOG)).getTableMembers();
		assertEquals(2, listed.size());
		assertSame(leader, listed.get(0).getPersonContact());
		assertSame(project, listed.get(0).getElement());
		assertSame(sub, listed.get(1).getElement());
		assertEquals("Responsible", listed.get(0).getFunction());
		assertEquals("Responsible", listed.get(1).getFunction());
	}
}
