/*
 * Opens the project edit form for a project with one cost unit and checks its cost-units field,
 * first as a normal user and then as a superuser. The superuser's change is applied through the
 * apply command named in the form's config. The superuser flag is set on the context inside the
 * try and reset in the finally, so a failing assertion cannot leave later tests running as
 * superuser.
 */
package com.cyrarix.project.cost.layout.project.budget;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.DisplayName;
import org.junit.jupiter.api.Test;

import com.cyrarix.layout.basic.DefaultDisplayContext;
import com.cyrarix.layout.form.FormField;
import com.cyrarix.layout.form.component.EditComponent;
import com.cyrarix.mig.html.layout.LayoutStorage;
import com.cyrarix.project.cost.CostElements;
import com.cyrarix.project.cost.CostStart;
import com.cyrarix.project.cost.model.CostAwareOrgUnit;
import com.cyrarix.project.cost.model.CostUnitInternal;
import com.cyrarix.project.cost.project.CostAwareProject;
import com.cyrarix.tool.boundsec.CommandHandlerFactory;
import com.cyrarix.tool.boundsec.CommandHandlerUtil;
import com.cyrarix.tool.boundsec.HandlerResult;
import com.cyrarix.util.TLContext;

/**
 * Job "project edit form showing cost units": the project form shows the project's cost units,
 * editable for superusers only; a superuser's change is stored by the form's apply button.
 */
@DisplayName("Job: Project edit form showing cost units")
class CostProjectEditJobTest {

	@BeforeAll
	static void start() throws Exception {
		// Runs once before the test, which creates cost elements.
		CostStart.ensureStarted();
	}

	/** The project form of the given project in edit mode, opened from its layout. */
	private static CostProjectEditComponent form(CostAwareProject project) {
		CostProjectEditComponent form = (CostProjectEditComponent) LayoutStorage.open("costProjectEdit");
		form.setModel(project);
		form.setEditMode();
		return form;
	}

	private static FormField costUnitsField(CostProjectEditComponent form) {
		// The field is found by the meta attribute ID of "costUnits", not by a plain field name.
		return form.getFormContext().getField(form.getMetaAttributeID("costUnits"));
	}

	@Test
	@DisplayName("the cost units field shows the project's units, read-only unless the user is a superuser, whose change is stored")
	void costUnitsField() {
		CostAwareOrgUnit org = CostElements.orgUnit(null, "Org J9");
		CostUnitInternal unit = CostElements.costUnit(org, "CU J9");
		CostUnitInternal other = CostElements.costUnit(org, "Other CU J9");
		// Fixed years; nothing in this test depends on the current date.
		CostAwareProject project = CostElements.project("Project J9", 2031, 2032, List.of(unit));

		// The first form is opened as a normal user, and its field is disabled.
		FormField plain = costUnitsField(form(project));
		assertEquals(List.of(unit), plain.getValue());
		assertTrue(plain.isDisabled());

		TLContext.getContext().setSuperUser(true);
		try {
			// A new form is opened after the flag is set, and this form's field is the one checked
			// and changed.
			CostProjectEditComponent form = form(project);
			FormField field = costUnitsField(form);
			assertFalse(field.isDisabled());
			field.setValue(List.of(unit, other));
			HandlerResult result = CommandHandlerUtil.handleCommand(
				CommandHandlerFactory.getInstance().getHandler(((EditComponent.Config) form.getConfig()).getApplyCommand()),
				DefaultDisplayContext.getDisplayContext(), form, Map.of());
			assertTrue(result.isSuccess(), result::toString);
		} finally {
			TLContext.getContext().setSuperUser(false);
		}
		// Checked after the flag is reset, in the order the units were set: unit, then other.
		assertEquals(List.of(unit, other), List.copyOf(project.getCostUnitsInternal()));
	}
}
