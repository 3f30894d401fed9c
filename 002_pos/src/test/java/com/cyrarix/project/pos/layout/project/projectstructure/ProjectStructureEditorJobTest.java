/*
 * Each test drives the structure editor through its form tree. The editor is opened from the
 * "projectStructure" layout, bound to a project and switched to edit mode; the export test reuses
 * that helper. Tree nodes are found by business object, and their form groups are edited through
 * named fields. The changes are then applied by running the apply command handler against the
 * editor. When a change asks a question, the answering helper relies on apply suspending and on
 * the question being the last dialog of the window scope.
 */
package com.cyrarix.project.pos.layout.project.projectstructure;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Date;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.DisplayName;
import org.junit.jupiter.api.Test;

import com.cyrarix.layout.DisplayContext;
import com.cyrarix.layout.basic.DefaultDisplayContext;
import com.cyrarix.layout.form.CheckException;
import com.cyrarix.layout.form.FormField;
import com.cyrarix.layout.form.model.CommandField;
import com.cyrarix.layout.form.model.FormGroup;
import com.cyrarix.layout.messagebox.MessageBox;
import com.cyrarix.layout.tree.model.DefaultMutableTLTreeNode;
import com.cyrarix.mig.html.layout.LayoutStorage;
import com.cyrarix.project.pos.PosElements;
import com.cyrarix.project.pos.PosStart;
import com.cyrarix.project.stem.project.AbstractProjectElement;
import com.cyrarix.project.stem.project.Project;
import com.cyrarix.tool.boundsec.CommandHandlerFactory;
import com.cyrarix.tool.boundsec.CommandHandlerUtil;
import com.cyrarix.tool.boundsec.HandlerResult;

/**
 * Job "project structure (PSP tree) editor + apply": a work package added in the editor is created
 * with its dates; a changed end date asks whether to move the forecast too and, on yes, moves both.
 */
@DisplayName("Job: project structure (PSP tree) editor + apply")
class ProjectStructureEditorJobTest {

	/**
	 * Milliseconds in one day, used to move dates by whole days: 10 * DAY is 864,000,000 ms.
	 */
	private static final long DAY = 24L * 60 * 60 * 1000;

	/**
	 * Runs once, before the first test of the class and ahead of every LayoutStorage or
	 * PosElements call below.
	 */
	@BeforeAll
	static void start() throws Exception {
		PosStart.ensureStarted();
	}

	/** The editor of the given project in edit mode. */
	static ProjectStructureEditComponent editor(Project project) {
		// The cast makes the test fail with a ClassCastException if the "projectStructure" layout
		// is not a ProjectStructureEditComponent.
		ProjectStructureEditComponent editor = (ProjectStructureEditComponent) LayoutStorage.open("projectStructure");
		editor.setModel(project);
		editor.setEditMode();
		return editor;
	}

	/**
	 * Depth-first search in preorder: a node is checked before its children, and the first match
	 * wins. Business objects are compared by identity, not equals. The result is null when no node
	 * of the subtree holds the object. Example: node(root, alpha) checks the root's project first
	 * and then descends until it reaches the node holding alpha.
	 */
	static DefaultMutableTLTreeNode node(DefaultMutableTLTreeNode node, Object businessObject) {
		if (node.getBusinessObject() == businessObject) {
			return node;
		}
		for (DefaultMutableTLTreeNode child : node.getChildren()) {
			DefaultMutableTLTreeNode result = node(child, businessObject);
			if (result != null) {
				return result;
			}
		}
		return null;
	}

	/**
	 * Searches from the root of the editor's tree model, so the element must already be shown in
	 * the tree; a result of null from node is passed on to getNodeGroup as it is.
	 */
	static FormGroup group(ProjectStructureEditComponent editor, Object businessObject) {
		DefaultMutableTLTreeNode root =
			(DefaultMutableTLTreeNode) editor.getFormTree().getTreeApplicationModel().getRoot();
		return editor.getFormTree().getNodeGroup(node(root, businessObject));
	}

	/**
	 * Finds the handler registered under the apply command ID and runs it with the editor as
	 * component and no arguments. The result is returned unchecked, so each caller states whether
	 * it expects success or a suspension.
	 */
	private static HandlerResult apply(ProjectStructureEditComponent editor, DisplayContext context) {
		return CommandHandlerUtil.handleCommand(
			CommandHandlerFactory.getInstance().getHandler(ProjectStructureApplyCommandHandler.COMMAND_ID), context,
			editor, Map.of());
	}

	/** Applies a change of dates: the forecast question is asked and answered with yes. */
	private static HandlerResult applyAnsweringYes(ProjectStructureEditComponent editor, DisplayContext context) {
		// A change of dates must not complete at once: apply has to suspend with a question, and
		// the dialog is taken from the end of the window scope's dialog list.
		assertTrue(apply(editor, context).isSuspended());
		List<Object> dialogs = context.getWindowScope().getDialogs();
		// The first button of the dialog is taken as the yes answer, and the label check below
		// guards that assumption.
		MessageBox.Button yes = (MessageBox.Button) ((MessageBox.Dialog) dialogs.get(dialogs.size() - 1)).getButtons().get(0);
		assertEquals("Yes", yes.getLabel());
		// Executing the yes button continues the suspended apply, so its result is the outcome of
		// the whole apply.
		return yes.executeCommand(context);
	}

	@Test
	@DisplayName("a new work package is created with its dates; a new end date moves the forecast on yes")
	void createAndMoveEnd() {
		Project project = PosElements.project("Structured", 60);
		AbstractProjectElement alpha = PosElements.child(project, "Subproject", "Alpha");
		ProjectStructureEditComponent editor = editor(project);
		DisplayContext context = DefaultDisplayContext.getDisplayContext();

		DefaultMutableTLTreeNode root = (DefaultMutableTLTreeNode) editor.getFormTree().getTreeApplicationModel().getRoot();
		// Selecting alpha's node is what makes the new work package a child of alpha, which is
		// asserted through alpha.getChildren() below.
		editor.setSingleSelection(node(root, alpha));
		HandlerResult created = ((CommandField) editor.getFormContext().getMember("newWorkpackage")).executeCommand(context);
		assertTrue(created.isSuccess(), created::toString);
		// After the command, the new package's node is the selection, and its form group is taken
		// from the first selected node.
		FormGroup newPackage = editor.getFormTree().getNodeGroup(editor.getSelection().iterator().next());
		// Start one day after and end one day before alpha's dates keep the package inside its
		// parent, so the first apply is expected to succeed without a question.
		Date start = new Date(alpha.getStartDate().getTime() + DAY);
		Date end = new Date(alpha.getEndDate().getTime() - DAY);
		newPackage.getField("name").setValue("Delta");
		((FormGroup) newPackage.getMember("date")).getField("startDate").setValue(start);
		((FormGroup) newPackage.getMember("date")).getField("endDate").setValue(end);
		// Both the name and the dates are set before this single apply, so one call must create
		// the element with all three values.
		HandlerResult applied = apply(editor, context);
		assertTrue(applied.isSuccess(), applied::toString);
		List<AbstractProjectElement> children = alpha.getChildren();
		assertEquals(1, children.size());
		assertEquals("Delta", children.get(0).getName());
		assertEquals("Workpackage", children.get(0).getElementType());
		assertEquals(start, children.get(0).getStartDate());
		assertEquals(end, children.get(0).getEndDate());

		// Moving the project's end ten days past its current end is the change that triggers the
		// forecast question answered below.
		Date newEnd = new Date(project.getEndDate().getTime() + 10 * DAY);
		((FormGroup) group(editor, project).getMember("date")).getField("endDate").setValue(newEnd);
		HandlerResult answered = applyAnsweringYes(editor, context);
		assertTrue(answered.isSuccess(), answered::toString);
		// On yes, both the end milestone's date and its forecast date must equal the new end.
		assertEquals(newEnd, project.getEndMilestone().getDate());
		assertEquals(newEnd, project.getEndMilestone().getForecastDate());
	}

	@Test
	@DisplayName("a sub element starting before its parent is warned about and stored; one ending before it starts is refused")
	void dateRules() {
		Project project = PosElements.project("Ruled", 60);
		AbstractProjectElement alpha = PosElements.child(project, "Subproject", "Alpha");
		ProjectStructureEditComponent editor = editor(project);
		FormField start = ((FormGroup) group(editor, alpha).getMember("date")).getField("startDate");
		// Five days before the project's start, so alpha would start before its parent.
		Date early = new Date(project.getStartDate().getTime() - 5 * DAY);

		start.setValue(early);
		// check() still passes: starting before the parent is only a warning, which the first
		// warning constraint reports as a CheckException.
		assertTrue(start.check());
		CheckException warning = assertThrows(CheckException.class, () -> start.getWarningConstraints().get(0).check(early));
		assertEquals("The start lies before the start of the parent element.", warning.getMessage());
		// The warning does not block storing: apply still asks its question, and after yes alpha's
		// start is the early date.
		assertTrue(applyAnsweringYes(editor, DefaultDisplayContext.getDisplayContext()).isSuccess());
		assertEquals(early, alpha.getStartDate());

		// The start field is looked up again from the tree after the apply instead of reusing the
		// earlier field.
		FormField late = ((FormGroup) group(editor, alpha).getMember("date")).getField("startDate");
		// One day after alpha's end, so the start would lie after the end, and check() fails.
		late.setValue(new Date(alpha.getEndDate().getTime() + DAY));
		assertFalse(late.check());
		// applyAnsweringYes still asserts a suspension first, so apply asks even here; only the
		// result after yes fails, and alpha keeps the early start.
		assertFalse(applyAnsweringYes(editor, DefaultDisplayContext.getDisplayContext()).isSuccess());
		assertEquals(early, alpha.getStartDate());
	}
}
