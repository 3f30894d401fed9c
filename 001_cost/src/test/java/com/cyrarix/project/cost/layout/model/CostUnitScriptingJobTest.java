/*
 * Replays a recorded NewCostUnitOp against an org unit's cost-unit form and checks that the table
 * gains a newly created row. It then checks how ModelResolver names the rows. The op is built from
 * a config item whose model name points at the global variable holding the form and whose field
 * path names the cost-units table field. process receives a supplier of those variables. The form
 * is opened, given its org unit and put in edit mode before the op runs, so the table it changes
 * already lists the existing unit.
 */
package com.cyrarix.project.cost.layout.model;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Map;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.DisplayName;
import org.junit.jupiter.api.Test;

import com.cyrarix.basic.config.SimpleInstantiationContext;
import com.cyrarix.basic.config.TypedConfiguration;
import com.cyrarix.knowledge.service.PersistencyLayer;
import com.cyrarix.layout.form.model.TableField;
import com.cyrarix.layout.scripting.recorder.ref.ModelResolver;
import com.cyrarix.layout.scripting.recorder.ref.field.FieldRef;
import com.cyrarix.layout.scripting.runtime.GlobalVariableStore;
import com.cyrarix.layout.table.model.FormTableModel;
import com.cyrarix.mig.html.layout.LayoutStorage;
import com.cyrarix.project.cost.CostElements;
import com.cyrarix.project.cost.CostStart;
import com.cyrarix.project.cost.layout.model.CostUnitEditTableSupport.CostUnitPair;
import com.cyrarix.project.cost.layout.orgUnit.CostOrgUnitEditBasicsComponent;
import com.cyrarix.project.cost.model.CostAwareOrgUnit;

/**
 * Job "scripting: add a cost-unit row / name cost-unit rows": the recorded action adds a new row
 * to the cost unit table of the org unit's form; a row is named by its cost unit's name.
 */
@DisplayName("Job: Scripting: add a cost-unit row / name cost-unit rows")
class CostUnitScriptingJobTest {

	@BeforeAll
	static void start() throws Exception {
		CostStart.ensureStarted();
	}

	@Test
	@DisplayName("replaying the action adds a created row; the naming finds a row by its unit's name only")
	void addAndNameRow() {
		CostAwareOrgUnit orgUnit = CostElements.orgUnit(null, "Org J5");
		CostElements.costUnit(orgUnit, "CU J5");
		// Stores the org unit and its cost unit before the form is opened on them.
		PersistencyLayer.getKnowledgeBase().commit();
		CostOrgUnitEditBasicsComponent form = (CostOrgUnitEditBasicsComponent) LayoutStorage.open("orgUnitCostUnits");
		form.setModel(orgUnit);
		form.setEditMode();
		GlobalVariableStore variables = new GlobalVariableStore();
		variables.setValue("orgUnitForm", form);
		NewCostUnitOp.Config config = TypedConfiguration.newConfigItem(NewCostUnitOp.Config.class);
		ModelResolver.VariableName formName = TypedConfiguration.newConfigItem(ModelResolver.VariableName.class);
		formName.setVariable("orgUnitForm");
		config.setModelName(formName);
		FieldRef table = TypedConfiguration.newConfigItem(FieldRef.class);
		table.setName(CostOrgUnitEditBasicsComponent.FIELD_COST_UNITS);
		// The field path has a single step, the cost-units table field of the form.
		config.getFieldPath().add(table);
		config.setImplementationClass((Class) NewCostUnitOp.class);
		// Instantiates the op from its config the way a replayed recording would.
		NewCostUnitOp op = (NewCostUnitOp) SimpleInstantiationContext.CREATE_ALWAYS_FAIL_IMMEDIATELY.getInstance(config);

		// The lambda hands the op the variable store; the second argument is null.
		op.process(() -> variables, null);

		FormTableModel rows = (FormTableModel) ((TableField) form.getFormContext()
			.getMember(CostOrgUnitEditBasicsComponent.FIELD_COST_UNITS)).getTableModel();
		// Two rows: the existing "CU J5" at index 0 and the row the op added at index 1.
		assertEquals(2, rows.getRowCount());
		CostUnitPair existing = (CostUnitPair) rows.getRowObject(0);
		CostUnitPair added = (CostUnitPair) rows.getRowObject(1);
		assertTrue(added.isCreated());
		assertFalse(existing.isCreated());
		// The existing row is named by the single property "name" with its unit's name. The added
		// row's properties differ from it, so the naming tells the two rows apart.
		Map<String, Object> name = ((ModelResolver.ValueName) ModelResolver.buildModelName(existing)).getProperties();
		assertEquals(Map.of("name", "CU J5"), name);
		assertFalse(name.equals(((ModelResolver.ValueName) ModelResolver.buildModelName(added)).getProperties()));
	}
}
