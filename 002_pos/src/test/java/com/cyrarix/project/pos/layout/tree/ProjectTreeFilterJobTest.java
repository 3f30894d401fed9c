/*
 * Drives the project tree filter from start to end. Each test opens the layout navigationTree as a
 * newly created user, binds its tree to the project root and takes the filter dialog from that
 * tree. The dialog's form values are set directly and its commands are run through press; the test
 * then reads back the personal configuration, the named ProjectTreeFilterSetting and the root
 * children that the rebuilt tree model returns. The first test goes from applying a selection with
 * invert, through a named setting, to the tree's single-project and reset commands; the second
 * covers storing, resetting and deleting a preselected setting, and what cancel leaves unchanged.
 */
package com.cyrarix.project.pos.layout.tree;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.DisplayName;
import org.junit.jupiter.api.Test;

import com.cyrarix.basic.IdentifierUtil;
import com.cyrarix.contact.business.ContactFactory;
import com.cyrarix.contact.business.PersonContact;
import com.cyrarix.knowledge.wrap.person.Person;
import com.cyrarix.knowledge.wrap.person.PersonManager;
import com.cyrarix.knowledge.wrap.person.PersonalConfiguration;
import com.cyrarix.layout.basic.DefaultDisplayContext;
import com.cyrarix.layout.form.model.BooleanField;
import com.cyrarix.layout.form.model.SelectField;
import com.cyrarix.layout.form.model.StringField;
import com.cyrarix.layout.tree.component.TreeComponent;
import com.cyrarix.mig.html.layout.ComponentName;
import com.cyrarix.mig.html.layout.LayoutComponent;
import com.cyrarix.mig.html.layout.LayoutStorage;
import com.cyrarix.project.pos.PosElements;
import com.cyrarix.project.pos.PosStart;
import com.cyrarix.project.pos.model.POSElementFactory;
import com.cyrarix.project.pos.model.ProjectTreeFilterSetting;
import com.cyrarix.project.stem.project.AbstractProjectElement;
import com.cyrarix.project.stem.project.Project;
import com.cyrarix.project.stem.project.ProjectRoot;
import com.cyrarix.tool.boundsec.AbstractCommandHandler;
import com.cyrarix.tool.boundsec.CommandHandler;
import com.cyrarix.tool.boundsec.CommandHandlerFactory;
import com.cyrarix.tool.boundsec.HandlerResult;
import com.cyrarix.util.TLContext;

/**
 * Job "project tree filter": the filter dialog of the navigation tree stores the chosen projects
 * and the invert flag in the personal configuration, a named setting keeps them, and the tree's
 * builder restricts the root's children accordingly (also to a single project, and reset).
 */
@DisplayName("Job: Project tree filter: dialog, stored settings, tree model")
class ProjectTreeFilterJobTest {

	/**
	 * User before the test; each test switches to a new person so that the filter values one test
	 * stores are not seen by the other, and formerUser() restores this one.
	 */
	private Person _formerUser;

	/**
	 * Tree of the navigation screen, bound to the project root in screen().
	 */
	private TreeComponent _tree;

	/**
	 * Filter dialog registered under the tree; both tests open it and run its commands.
	 */
	private ProjectTreeFilterDialogComponent _dialog;

	@BeforeAll
	static void start() throws Exception {
		PosStart.ensureStarted();
	}

	@BeforeEach
	void screen() {
		_formerUser = TLContext.getContext().getCurrentPersonWrapper();
		// A new person per test; the nanoTime suffix keeps its name unique.
		TLContext.getContext().setCurrentPersonWrapper(PersonManager.getManager().createPerson("filter" + System.nanoTime()));
		LayoutComponent screen = LayoutStorage.open("navigationTree");
		_tree = (TreeComponent) screen.getComponentByName(ComponentName.newName("main_navigationTree"));
		// The root is set as model so that rootChildren() reads the filtered children of this
		// root.
		_tree.setModel(ProjectRoot.getInstance());
		_dialog = (ProjectTreeFilterDialogComponent) _tree.getDialog(ComponentName.newName("main_navigationTreeFilterDialog"));
	}

	@AfterEach
	void formerUser() {
		TLContext.getContext().setCurrentPersonWrapper(_formerUser);
	}

	/**
	 * Resets the tree model before reading, so the returned children reflect the filter stored at
	 * the moment of the call.
	 */
	private List<Object> rootChildren() {
		_tree.resetTreeModel();
		return _tree.getTreeData().getTreeModel().getChildren(ProjectRoot.getInstance());
	}

	/**
	 * Runs a command of the component the way a button press would, with the component's own model
	 * and no arguments, and returns its result for the caller to check.
	 */
	private HandlerResult press(String command, LayoutComponent component) {
		CommandHandler handler = component.getCommandById(command);
		return handler.handleCommand(DefaultDisplayContext.getDisplayContext(), component, component.getModel(),
			Collections.emptyMap());
	}

	@Test
	@DisplayName("apply stores selection and invert; a named setting keeps them; single project and reset")
	void filterTree() {
		Project a = PosElements.project("Filter A", 30);
		Project b = PosElements.project("Filter B", 30);
		AbstractProjectElement subOfA = PosElements.child(a, "Subproject", "Filter A.1");
		// The unfiltered root children, kept as the reference for the later comparisons.
		List<Object> all = rootChildren();
		assertTrue(all.containsAll(List.of(a, b)), all::toString);
		// The user has a contact: its "person" refers to the user, too, but is no filter setting.
		ContactFactory.getInstance().createNewContact("Filter user", "PersonContact")
			.setValue(PersonContact.PERSON, TLContext.getContext().getCurrentPersonWrapper());

		// The dialog is opened before its form members are read and changed.
		_dialog.openDialog();
		SelectField projects = (SelectField) _dialog.getFormContext().getMember(ProjectTreeFilterConstants.PROJECT_SELECTOR);
		assertTrue(projects.getOptions().containsAll(List.of(a, b)), projects.getOptions()::toString);
		// Selecting only B with invert switched on means the filter hides B instead of showing
		// only B.
		projects.setValue(List.of(b));
		((BooleanField) _dialog.getFormContext().getMember(ProjectTreeFilterConstants.INVERT_FITLER)).setAsBoolean(true);

		assertTrue(press(ProjectTreeFilterDialogComponent.ApplyProjectTreeFilterSetting.COMMAND, _dialog).isSuccess());
		PersonalConfiguration stored = PersonalConfiguration.getPersonalConfiguration();
		assertEquals(Boolean.TRUE, stored.getJSONValue(ProjectTreeFilterConstants.INVERT_FITLER));
		// The stored selection has one entry per chosen project, each a pair of external ID and
		// table name, as the second test writes it by hand.
		assertEquals(1, ((List<?>) stored.getJSONValue(ProjectTreeFilterConstants.PROJECT_SELECTOR)).size());
		// With invert on, the expected children are all the original ones except B, in the same
		// order.
		List<Object> expected = new ArrayList<>(all);
		expected.remove(b);
		assertEquals(expected, rootChildren());

		// Opened again, the dialog shows the stored filter; it is kept as a named setting.
		_dialog.openDialog();
		// Reopening the dialog reads the stored filter back into the selection field.
		assertEquals(List.of(b), ((SelectField) _dialog.getFormContext().getMember(ProjectTreeFilterConstants.PROJECT_SELECTOR))
			.getSelection());
		// The create dialog is a child dialog of the filter dialog; its name field is filled and
		// the create handler is run directly through the handler factory, with no model.
		CreateProjectTreeFilterSetting create =
			(CreateProjectTreeFilterSetting) _dialog.getDialog(ComponentName.newName("createProjectTreeFilterSetting"));
		((StringField) create.getFormContext().getMember(CreateProjectTreeFilterSetting.SETTING_NAME_FIELD)).setValue("Without B");
		HandlerResult created = CommandHandlerFactory.getInstance()
			.getHandler(CreateProjectTreeFilterSetting.CreateProjectTreeFilterSettingHandler.COMMAND)
			.handleCommand(DefaultDisplayContext.getDisplayContext(), create, null, Collections.emptyMap());
		assertTrue(created.isSuccess(), created::toString);
		// After creation, the new setting is the single selection of the dialog's stored-setting
		// field.
		ProjectTreeFilterSetting setting = (ProjectTreeFilterSetting) ((SelectField) _dialog.getFormContext()
			.getMember(ProjectTreeFilterConstants.STORED_SETTING)).getSingleSelection();
		assertEquals("Without B", setting.getName());
		// The setting belongs to the current person and copies both the selection and the invert
		// flag from the form.
		assertEquals(TLContext.getContext().getCurrentPersonWrapper(), setting.getPerson());
		assertEquals(List.of(b), setting.getSelectedElements());
		assertTrue(setting.getInvert());
		// Applying while the setting is selected also stores that setting as the selector value in
		// the personal configuration.
		assertTrue(press(ProjectTreeFilterDialogComponent.ApplyProjectTreeFilterSetting.COMMAND, _dialog).isSuccess());
		assertEquals(setting, ProjectTreeFilterStorage.getSettingSelectorValueFromPersonalConfig());
		_dialog.openDialog();
		// Opened once more, the dialog preselects the stored setting.
		assertEquals(setting, ((SelectField) _dialog.getFormContext().getMember(ProjectTreeFilterConstants.STORED_SETTING))
			.getSingleSelection());

		// With a subelement of A selected, the toggle limits the root to A, the project that holds
		// the selection.
		_tree.setSelected(subOfA);
		press("toggleShowOnlySelectedProject", _tree);
		assertEquals(List.of(a), rootChildren());

		// Reset clears the project selection and the stored setting together, so the root shows
		// all original children again.
		press("resetProjectTreeFilter", _tree);
		assertEquals(all, rootChildren());
		assertNull(stored.getJSONValue(ProjectTreeFilterConstants.PROJECT_SELECTOR));
		assertNull(ProjectTreeFilterStorage.getSettingSelectorValueFromPersonalConfig());
	}

	@Test
	@DisplayName("store is offered for changes and writes them into the selected setting; reset returns to it; delete drops it")
	void storeResetDeleteSetting() {
		Project a = PosElements.project("Setting A", 30);
		Project b = PosElements.project("Setting B", 30);
		// The setting is built and stored as the selected one, together with a matching project
		// selection, before the dialog opens, so the dialog starts in line with the setting.
		ProjectTreeFilterSetting setting =
			(ProjectTreeFilterSetting) POSElementFactory.getInstance().createNewWrapper(ProjectTreeFilterSetting.ELEMENT_TYPE);
		setting.setName("Only A");
		setting.setPerson(TLContext.getContext().getCurrentPersonWrapper());
		setting.setSelectedElements(List.of(a));
		setting.setInvert(false);
		ProjectTreeFilterStorage.storeSettingSelectionInPersonalConfig(setting);
		PersonalConfiguration stored = PersonalConfiguration.getPersonalConfiguration();
		stored.setJSONValue(ProjectTreeFilterConstants.PROJECT_SELECTOR,
			List.of(List.of(IdentifierUtil.toExternalForm(a.getID()), a.tTable().getName())));
		// The dialog gets the root as model here because executable() and press() both pass the
		// dialog's model to the handlers.
		_dialog.setModel(ProjectRoot.getInstance());
		_dialog.openDialog();
		SelectField projects = (SelectField) _dialog.getFormContext().getMember(ProjectTreeFilterConstants.PROJECT_SELECTOR);
		BooleanField invert = (BooleanField) _dialog.getFormContext().getMember(ProjectTreeFilterConstants.INVERT_FITLER);
		SelectField settings = (SelectField) _dialog.getFormContext().getMember(ProjectTreeFilterConstants.STORED_SETTING);
		assertEquals(setting, settings.getSingleSelection());
		assertEquals(List.of(a), projects.getSelection());
		String store = ProjectTreeFilterDialogComponent.StoreProjectTreeFilterSetting.COMMAND;
		String reset = ProjectTreeFilterDialogComponent.ResetProjectTreeFilterSetting.COMMAND;
		String delete = ProjectTreeFilterDialogComponent.DeleteProjectTreeFilterSetting.COMMAND;
		// With the form equal to the setting, neither store nor reset is executable.
		assertFalse(executable(store));
		assertFalse(executable(reset));

		// Adding B makes the form differ from the setting.
		projects.setValue(List.of(a, b));
		// Cancel writes nothing back.
		_dialog.getCancelCommand().handleCommand(DefaultDisplayContext.getDisplayContext(), _dialog, _dialog.getModel(),
			Collections.emptyMap());
		assertEquals(List.of(a), setting.getSelectedElements());
		assertEquals(1, ((List<?>) stored.getJSONValue(ProjectTreeFilterConstants.PROJECT_SELECTOR)).size());
		// The changed selection is still in the form after cancel, so store becomes executable.
		assertTrue(executable(store));
		assertTrue(press(store, _dialog).isSuccess());
		// Store writes the selection both into the setting and into the personal configuration,
		// which now holds two entries.
		assertEquals(List.of(a, b), setting.getSelectedElements());
		assertEquals(2, ((List<?>) stored.getJSONValue(ProjectTreeFilterConstants.PROJECT_SELECTOR)).size());

		invert.setAsBoolean(true);
		// Changing only the invert flag is enough to make reset executable.
		assertTrue(executable(reset));
		// Reset takes the form back to the setting: invert returns to false, and the selection to
		// both projects as stored in the step before.
		assertTrue(press(reset, _dialog).isSuccess());
		assertFalse(invert.getAsBoolean());
		assertEquals(List.of(a, b), projects.getSelection());

		assertTrue(executable(delete));
		// Delete invalidates the setting and removes it from the options; afterwards delete is no
		// longer executable, and the dialog stays open.
		assertTrue(press(delete, _dialog).isSuccess());
		assertFalse(setting.tValid());
		assertFalse(settings.getOptions().contains(setting));
		assertFalse(executable(delete));
		assertTrue(_dialog.openedAsDialog());
	}

	/**
	 * Asks the handler's executability rule directly, with the dialog and its model, instead of
	 * running the command; the cast expects each handler used here to extend
	 * AbstractCommandHandler.
	 */
	private boolean executable(String command) {
		return ((AbstractCommandHandler) _dialog.getCommandById(command)).createExecutabilityRule()
			.isExecutable(_dialog, _dialog.getModel(), Collections.emptyMap()).isExecutable();
	}
}
