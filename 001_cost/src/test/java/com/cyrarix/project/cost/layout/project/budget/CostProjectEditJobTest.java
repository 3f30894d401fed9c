package com.cyrarix.project.cost.layout.project.budget;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.DisplayName;
import org.junit.jupiter.api.Test;

import com.cyrarix.basic.config.SimpleInstantiationContext;
import com.cyrarix.basic.config.TypedConfiguration;
import com.cyrarix.layout.form.FormField;
import com.cyrarix.project.cost.CostElements;
import com.cyrarix.project.cost.CostStart;
import com.cyrarix.project.cost.model.CostUnitInternal;
import com.cyrarix.project.cost.project.CostAwareProject;
import com.cyrarix.util.TLContext;

/**
 * Job "project edit form showing cost units": the project form shows the project's cost units,
 * editable for superusers only.
 */
@DisplayName("Job: Project edit form showing cost units")
class CostProjectEditJobTest {

	@BeforeAll
	static void start() throws Exception {
		CostStart.ensureStarted();
	}

	private static FormField costUnitsField(CostAwareProject project) {
		CostProjectEditComponent form = (CostProjectEditComponent) SimpleInstantiationContext.CREATE_ALWAYS_FAIL_IMMEDIATELY
			.getInstance(TypedConfiguration.createConfigItemForImplementationClass(CostProjectEditComponent.class));
		form.setModel(project);
		form.setEditMode();
		return form.getFormContext().getField(form.getMetaAttributeID("costUnits"));
	}

	@Test
	@DisplayName("the cost units field shows the project's units, read-only unless the user is a superuser")
	void costUnitsField() {
		CostUnitInternal unit = CostElements.costUnit(CostElements.orgUnit(null, "Org J9"), "CU J9");
		CostAwareProject project = CostElements.project("Project J9", 2031, 2032, List.of(unit));

		FormField plain = costUnitsField(project);
		TLContext.getContext().setSuperUser(true);
		FormField superuser;
		try {
			superuser = costUnitsField(project);
		} finally {
			TLContext.getContext().setSuperUser(false);
		}

		assertEquals(List.of(unit), plain.getValue());
		assertTrue(plain.isDisabled());
		assertFalse(superuser.isDisabled());
	}
}
