package com.cyrarix.project.cost.layout.orgUnit;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.DisplayName;
import org.junit.jupiter.api.Test;

import com.cyrarix.basic.config.PolymorphicConfiguration;
import com.cyrarix.basic.config.SimpleInstantiationContext;
import com.cyrarix.basic.config.TypedConfiguration;
import com.cyrarix.knowledge.service.PersistencyLayer;
import com.cyrarix.knowledge.wrap.list.FastList;
import com.cyrarix.layout.basic.DefaultDisplayContext;
import com.cyrarix.layout.form.FormField;
import com.cyrarix.layout.form.model.SelectField;
import com.cyrarix.layout.form.model.TableField;
import com.cyrarix.layout.table.model.FormTableModel;
import com.cyrarix.project.cost.CostElements;
import com.cyrarix.project.cost.CostStart;
import com.cyrarix.project.cost.layout.model.CostUnitEditTableSupport;
import com.cyrarix.project.cost.model.CostAwareOrgUnit;
import com.cyrarix.project.cost.model.CostUnitInternal;
import com.cyrarix.tool.boundsec.CommandHandlerFactory;
import com.cyrarix.tool.boundsec.CommandHandlerUtil;
import com.cyrarix.tool.boundsec.HandlerResult;

/**
 * Job "cost units of an org unit": a row added to the cost unit table of the org unit's edit form
 * becomes a cost unit of the org unit on apply; a name already used is refused.
 */
@DisplayName("Job: Cost units of an org unit")
class OrgUnitCostUnitsJobTest {

	@BeforeAll
	static void start() throws Exception {
		CostStart.ensureStarted();
	}

	/** The edit form of the given org unit in edit mode, as the layout declares it. */
	static CostOrgUnitEditBasicsComponent form(CostAwareOrgUnit orgUnit) {
		PolymorphicConfiguration<?> config =
			TypedConfiguration.createConfigItemForImplementationClass(CostOrgUnitEditBasicsComponent.class);
		CostOrgUnitEditBasicsComponent form =
			(CostOrgUnitEditBasicsComponent) SimpleInstantiationContext.CREATE_ALWAYS_FAIL_IMMEDIATELY.getInstance(config);
		form.setModel(orgUnit);
		form.setEditMode();
		return form;
	}

	@Test
	@DisplayName("a new row CU1 with rate 50 becomes a cost unit of the org unit; \"cu1\" again is a duplicate")
	void addCostUnit() {
		CostAwareOrgUnit orgUnit = CostElements.orgUnit(null, "Org J4");
		PersistencyLayer.getKnowledgeBase().commit();
		CostOrgUnitEditBasicsComponent form = form(orgUnit);
		TableField table = (TableField) form.getFormContext().getMember(CostOrgUnitEditBasicsComponent.FIELD_COST_UNITS);
		FormTableModel rows = (FormTableModel) table.getTableModel();
		rows.addRowObject(CostUnitEditTableSupport.createCostUnitRow());
		((FormField) rows.getValueAt(0, 0)).setValue("CU1-J4");
		((FormField) rows.getValueAt(0, 1)).setValue(50.0);
		((SelectField) rows.getValueAt(0, 2)).setAsSingleSelection(FastList.getFastList("tl.costUnit.type").elements().get(0));

		HandlerResult result = CommandHandlerUtil.handleCommand(CommandHandlerFactory.getInstance().getHandler("orgUnitApply"),
			DefaultDisplayContext.getDisplayContext(), form, Map.of());

		assertTrue(result.isSuccess(), result::toString);
		List<CostUnitInternal> units = List.copyOf(orgUnit.getCostUnits());
		assertEquals(1, units.size());
		assertEquals("CU1-J4", units.get(0).getName());
		assertEquals(50.0, units.get(0).getHourlyRate());

		CostOrgUnitEditBasicsComponent again = form(orgUnit);
		FormTableModel otherRows = (FormTableModel) ((TableField) again.getFormContext()
			.getMember(CostOrgUnitEditBasicsComponent.FIELD_COST_UNITS)).getTableModel();
		otherRows.addRowObject(CostUnitEditTableSupport.createCostUnitRow());
		FormField name = (FormField) otherRows.getValueAt(1, 0);
		name.setValue("cu1-j4");
		assertFalse(name.check());
	}
}
