package com.cyrarix.project.pos.layout.tree;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.DisplayName;
import org.junit.jupiter.api.Test;

import com.cyrarix.basic.IdentifierUtil;
import com.cyrarix.knowledge.wrap.person.Person;
import com.cyrarix.knowledge.wrap.person.PersonManager;
import com.cyrarix.knowledge.wrap.person.PersonalConfiguration;
import com.cyrarix.layout.basic.DefaultDisplayContext;
import com.cyrarix.layout.form.model.CommandField;
import com.cyrarix.mig.html.layout.LayoutComponent;
import com.cyrarix.mig.html.layout.LayoutStorage;
import com.cyrarix.project.pos.PosElements;
import com.cyrarix.project.pos.PosStart;
import com.cyrarix.project.stem.project.AbstractProjectElement;
import com.cyrarix.project.stem.project.Project;
import com.cyrarix.project.stem.project.ProjectRoot;
import com.cyrarix.util.TLContext;

/**
 * Job "filtered HTML structure tree": the tree reads the project filter stored in the personal
 * configuration, shows only elements of the selected projects (or of the single project), follows
 * a model set from outside by dropping the filter that hides it, and its tool-bar buttons show and
 * change the filter state.
 */
@DisplayName("Job: Filtered HTML structure tree")
class FilteredStructureTreeJobTest {

	private Person _formerUser;

	@BeforeAll
	static void start() throws Exception {
		PosStart.ensureStarted();
	}

	@BeforeEach
	void user() {
		_formerUser = TLContext.getContext().getCurrentPersonWrapper();
		TLContext.getContext().setCurrentPersonWrapper(PersonManager.getManager().createPerson("tree" + System.nanoTime()));
	}

	@AfterEach
	void formerUser() {
		TLContext.getContext().setCurrentPersonWrapper(_formerUser);
	}

	/** The structure tree (layout "projectTree") on the project root. */
	private static POSDelegateStructureHTMLTree tree() {
		POSDelegateStructureHTMLTree tree = (POSDelegateStructureHTMLTree) LayoutStorage.open("projectTree");
		tree.setModel(ProjectRoot.getInstance());
		return tree;
	}

	/** The filter buttons that the given tree put in its tool bar, by name (the tree holds them). */
	private static Map<String, CommandField> buttons(POSDelegateStructureHTMLTree tree) throws ReflectiveOperationException {
		Map<String, CommandField> result = new HashMap<>();
		for (String name : List.of("_filterOpenerButton", "_onlyShowSelectionButton", "_resetFilterButton")) {
			Field held = POSDelegateStructureHTMLTree.class.getDeclaredField(name);
			held.setAccessible(true);
			CommandField button = (CommandField) held.get(tree);
			result.put(button.getName(), button);
		}
		return result;
	}

	@Test
	@DisplayName("a stored selection [P1] shows elements of P1 only; a model of P2 drops it; only-selection and reset buttons")
	void filteredTree() throws ReflectiveOperationException {
		Project p1 = PosElements.project("Tree P1", 30);
		AbstractProjectElement inP1 = PosElements.child(p1, "Subproject", "Tree P1.1");
		Project p2 = PosElements.project("Tree P2", 30);
		AbstractProjectElement inP2 = PosElements.child(p2, "Subproject", "Tree P2.1");
		AbstractProjectElement dead = PosElements.child(p1, "Subproject", "Tree P1.2");
		dead.tDelete();
		PersonalConfiguration stored = PersonalConfiguration.getPersonalConfiguration();
		stored.setJSONValue(ProjectTreeFilterConstants.PROJECT_SELECTOR,
			List.of(List.of(IdentifierUtil.toExternalForm(p1.getID()), p1.tTable().getName())));

		POSDelegateStructureHTMLTree tree = tree();
		POSDelegateStructureHTMLTree.POSProjectTreeFilter filter = tree.getTreeFilter();
		assertTrue(filter.accept(inP1));
		assertFalse(filter.accept(inP2));
		assertFalse(filter.accept(dead));
		Map<String, CommandField> buttons = buttons(tree);
		LayoutComponent dialog = tree.getDialog(tree.getName() + POSDelegateStructureHTMLTree.FILTER_DIALOG_NAME_SUFFIX);
		buttons.get(POSDelegateStructureHTMLTree.FILTER_OPENER_BUTTON).executeCommand(DefaultDisplayContext.getDisplayContext());
		assertTrue(dialog.openedAsDialog());

		// A model of P2 chosen elsewhere: the filter that hides it is dropped, the element selected.
		assertTrue(tree.receiveModelSetBySlaveEvent(inP2, null));
		assertSame(inP2, tree.getSelected());
		assertTrue(filter.accept(inP2));
		assertNull(stored.getJSONValue(ProjectTreeFilterConstants.PROJECT_SELECTOR));

		CommandField onlySelection = buttons.get(POSDelegateStructureHTMLTree.ONLY_SHOW_SELECTION_BUTTON);
		onlySelection.executeCommand(DefaultDisplayContext.getDisplayContext());
		assertSame(p2, filter.getOnlyShowProject());
		assertFalse(filter.accept(inP1));
		assertEquals(List.of(IdentifierUtil.toExternalForm(p2.getID()), p2.tTable().getName()),
			stored.getJSONValue(ProjectTreeFilterConstants.ONLY_SHOW_SELECTION_BUTTON));
		// A new tree of the same user starts with the stored single project.
		assertSame(p2, tree().getTreeFilter().getOnlyShowProject());

		CommandField reset = buttons.get(POSDelegateStructureHTMLTree.FILTER_RESET_BUTTON);
		reset.executeCommand(DefaultDisplayContext.getDisplayContext());
		assertTrue(filter.accept(inP1));
		assertNull(stored.getJSONValue(ProjectTreeFilterConstants.ONLY_SHOW_SELECTION_BUTTON));
		assertNull(filter.getOnlyShowProject());
		assertTrue(reset.isDisabled(), "nothing left to reset");
	}
}
