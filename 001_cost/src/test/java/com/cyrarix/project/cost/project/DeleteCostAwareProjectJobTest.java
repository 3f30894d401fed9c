/*
 * Checks that the delete command configured on the cost project edit form clears the deleted
 * project's stored cost values, invalidates the project and removes it from the project root. It
 * also checks that another project sharing the same cost unit keeps its values. The key helper
 * builds a storage key holding only a project, which is used to list every stored tuple of that
 * project.
 */
package com.cyrarix.project.cost.project;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.DisplayName;
import org.junit.jupiter.api.Test;

import com.cyrarix.layout.basic.DefaultDisplayContext;
import com.cyrarix.layout.form.component.EditComponent;
import com.cyrarix.mig.html.layout.LayoutStorage;
import com.cyrarix.project.cost.CostElements;
import com.cyrarix.project.cost.CostStart;
import com.cyrarix.project.cost.model.CostAwareOrgUnit;
import com.cyrarix.project.cost.model.CostType;
import com.cyrarix.project.cost.model.CostUnitInternal;
import com.cyrarix.project.cost.model.util.CostTypeKey;
import com.cyrarix.project.cost.model.util.CostTypeStorage;
import com.cyrarix.project.stem.project.ProjectRoot;
import com.cyrarix.tool.boundsec.CommandHandlerFactory;
import com.cyrarix.tool.boundsec.HandlerResult;

/**
 * Job "delete cost-aware project": the delete command of the project form clears the project's
 * stored cost values and removes the project.
 */
@DisplayName("Job: Delete cost-aware project")
class DeleteCostAwareProjectJobTest {

	@BeforeAll
	static void start() throws Exception {
		// Runs once before any test, ahead of every element the tests create.
		CostStart.ensureStarted();
	}

	/**
	 * Only the element is set on the key, so a lookup matches every tuple of the project whatever
	 * its cost type, unit or year.
	 */
	private static CostTypeKey key(CostAwareProject project) {
		CostTypeKey key = new CostTypeKey();
		key.setElement(project);
		return key;
	}

	@Test
	@DisplayName("deleting a project clears its cost values and keeps those of other projects")
	void deleteProject() {
		CostType material = CostElements.numeric("Material J14", CostElements.unit("EUR-J14"));
		CostAwareOrgUnit org = CostElements.orgUnit(null, "Org J14");
		CostUnitInternal unit = CostElements.costUnit(org, "CU J14");
		// Both projects use the same cost unit. The doomed project holds two stored values and the
		// kept one holds one.
		CostAwareProject doomed = CostElements.project("Doomed J14", 2030, 2031, List.of(unit));
		CostAwareProject kept = CostElements.project("Kept J14", 2030, 2031, List.of(unit));
		material.setValue(doomed, unit, CostElements.yearEnd(2030), 10.0);
		material.setValue(doomed, unit, CostElements.yearEnd(2031), 20.0);
		material.setValue(kept, unit, CostElements.yearEnd(2030), 30.0);
		EditComponent form = (EditComponent) LayoutStorage.open("costProjectEdit");
		form.setModel(doomed);

		// The handler is looked up by the delete command id in the form's config and run with the
		// doomed project as its model and no arguments.
		HandlerResult result = CommandHandlerFactory.getInstance().getHandler(((EditComponent.Config) form.getConfig()).getDeleteCommand())
			.handleCommand(DefaultDisplayContext.getDisplayContext(), form, doomed, Collections.emptyMap());

		// A failed delete shows up as an exception in the result rather than a thrown one, so its
		// absence is checked first.
		assertNull(result.getException());
		assertFalse(doomed.tValid());
		assertFalse(ProjectRoot.getInstance().getChildren().contains(doomed));
		assertTrue(CostTypeStorage.getInstance().getTuplesFor(key(doomed)).isEmpty());
		// The kept project's single value for 2030 must survive the delete, although it shares the
		// cost unit.
		assertEquals(1, CostTypeStorage.getInstance().getTuplesFor(key(kept)).size());
	}
}
