/*
 * Works through the cost-unit edit form of an org unit. form opens the layout on the unit in edit
 * mode, rows reaches the form's cost-units table model, and apply runs the "orgUnitApply" handler
 * on the form. addCostUnit fills a new row, applies it, and plans a budget for the new unit on the
 * budget screen. It then tries a name that differs only in case in a second form. deleteCostUnit
 * removes a row through its button and the dialog that opens, then applies.
 */
package com.cyrarix.project.cost.layout.orgUnit;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Date;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.DisplayName;
import org.junit.jupiter.api.Test;

import com.cyrarix.basic.DateUtil;
import com.cyrarix.knowledge.service.PersistencyLayer;
import com.cyrarix.knowledge.wrap.list.FastList;
import com.cyrarix.layout.DisplayContext;
import com.cyrarix.layout.basic.DefaultDisplayContext;
import com.cyrarix.layout.form.FormField;
import com.cyrarix.layout.form.model.CommandField;
import com.cyrarix.layout.form.model.SelectField;
import com.cyrarix.layout.form.model.TableField;
import com.cyrarix.layout.messagebox.MessageBox;
import com.cyrarix.layout.table.model.FormTableModel;
import com.cyrarix.mig.html.layout.LayoutStorage;
import com.cyrarix.project.cost.CostElements;
import com.cyrarix.project.cost.CostStart;
import com.cyrarix.project.cost.layout.model.CostUnitEditTableSupport;
import com.cyrarix.project.cost.layout.project.budget.BudgetInputComponent;
import com.cyrarix.project.cost.model.CostAwareOrgUnit;
import com.cyrarix.project.cost.model.CostType;
import com.cyrarix.project.cost.model.CostUnitInternal;
import com.cyrarix.tool.boundsec.CommandHandlerFactory;
import com.cyrarix.tool.boundsec.CommandHandlerUtil;
import com.cyrarix.tool.boundsec.HandlerResult;

/**
 * Job "cost units of an org unit": a row added to the cost unit table of the org unit's edit form
 * becomes a cost unit of the org unit on apply; a name already used is refused; a row deleted by
 * its button takes its unit away.
 */
@DisplayName("Job: Cost units of an org unit")
class OrgUnitCostUnitsJobTest {

	@BeforeAll
	static void start() throws Exception {
		CostStart.ensureStarted();
	}

	/** The edit form of the given org unit in edit mode, opened from its layout. */
	static CostOrgUnitEditBasicsComponent form(CostAwareOrgUnit orgUnit) {
		// Opens a new form on each call; the helper is package-visible.
		CostOrgUnitEditBasicsComponent form = (CostOrgUnitEditBasicsComponent) LayoutStorage.open("orgUnitCostUnits");
		form.setModel(orgUnit);
		form.setEditMode();
		return form;
	}

	private static FormTableModel rows(CostOrgUnitEditBasicsComponent form) {
		return (FormTableModel) ((TableField) form.getFormContext()
			.getMember(CostOrgUnitEditBasicsComponent.FIELD_COST_UNITS)).getTableModel();
	}

	private static HandlerResult apply(CostOrgUnitEditBasicsComponent form) {
		// Runs the handler on the form with an empty argument map.
		return CommandHandlerUtil.handleCommand(CommandHandlerFactory.getInstance().getHandler("orgUnitApply"),
			DefaultDisplayContext.getDisplayContext(), form, Map.of());
	}

	@Test
	@DisplayName("a new row CU1 with rate 50 becomes a cost unit of the org unit, planned on its budget screen; \"cu1\" again is a duplicate")
	void addCostUnit() {
		CostType capacity = CostElements.numeric("Capacity J4", CostElements.unit("h-J4"));
		CostAwareOrgUnit orgUnit = CostElements.orgUnit(null, "Org J4");
		// Stores the new cost type and org unit before the form is opened on them.
		PersistencyLayer.getKnowledgeBase().commit();
		CostOrgUnitEditBasicsComponent form = form(orgUnit);
		FormTableModel rows = rows(form);
		// The new row is row 0, because the org unit has no cost units yet. Its cells 0, 1 and 2
		// take the name, the hourly rate and the cost-unit type.
		rows.addRowObject(CostUnitEditTableSupport.createCostUnitRow());
		((FormField) rows.getValueAt(0, 0)).setValue("CU1-J4");
		((FormField) rows.getValueAt(0, 1)).setValue(50.0);
		((SelectField) rows.getValueAt(0, 2)).setAsSingleSelection(FastList.getFastList("tl.costUnit.type").elements().get(0));

		// The new row becomes a cost unit only through this apply; the checks below read the unit
		// back from the org unit.
		HandlerResult result = apply(form);

		// The supplier builds the failure message from the result only when the assertion fails.
		assertTrue(result.isSuccess(), result::toString);
		List<CostUnitInternal> units = List.copyOf(orgUnit.getCostUnits());
		assertEquals(1, units.size());
		assertEquals("CU1-J4", units.get(0).getName());
		assertEquals(50.0, units.get(0).getHourlyRate());

		// The new unit belongs to the org unit, so its budget is planned there.
		int year = DateUtil.getYearOfDate(new Date());
		BudgetInputComponent budget = (BudgetInputComponent) LayoutStorage.open("orgUnitBudgetPlanning");
		budget.setModel(orgUnit);
		// The planning rows are for the unit that was just created.
		budget.getFormContext().getField("_costUnit").setValue(units);
		budget.setEditMode();
		// Enters 40 in this year's column of the capacity type's row.
		CostElements.row(budget, capacity).getField("_costType" + year).setValue(40);
		assertTrue(CommandHandlerUtil.handleCommand(CommandHandlerFactory.getInstance().getHandler("costTypePlanningApply"),
			DefaultDisplayContext.getDisplayContext(), budget, Map.of()).isSuccess());
		// Read at the org unit with a null cost unit, where the 40 stored for the new unit is
		// expected.
		assertEquals(40.0, capacity.getValueAsDouble(orgUnit, null, CostElements.yearEnd(year)));

		// A second form opened after the apply lists "CU1-J4" as row 0, so the added row is at
		// index 1.
		FormTableModel otherRows = rows(form(orgUnit));
		otherRows.addRowObject(CostUnitEditTableSupport.createCostUnitRow());
		FormField name = (FormField) otherRows.getValueAt(1, 0);
		name.setValue("cu1-j4");
		// "cu1-j4" differs from the stored name only in case, and the field check fails, so the
		// duplicate test ignores case.
		assertFalse(name.check());
	}

	@Test
	@DisplayName("a unit whose row is deleted by its button is gone from the org unit and from the form opened again")
	void deleteCostUnit() {
		CostAwareOrgUnit orgUnit = CostElements.orgUnit(null, "Org J4d");
		CostElements.costUnit(orgUnit, "CU-J4d");
		PersistencyLayer.getKnowledgeBase().commit();
		CostOrgUnitEditBasicsComponent form = form(orgUnit);
		FormTableModel rows = rows(form);
		DisplayContext context = DefaultDisplayContext.getDisplayContext();
		((CommandField) rows.getValueAt(0, rows.getColumnNames().indexOf("_removeRow"))).executeCommand(context);
		// The button opens a dialog in the window scope. The last dialog added is taken, and its
		// first button is pressed to let the deletion go ahead.
		List<Object> dialogs = context.getWindowScope().getDialogs();
		((MessageBox.Button) ((MessageBox.Dialog) dialogs.get(dialogs.size() - 1)).getButtons().get(0)).executeCommand(context);

		// The deletion is followed by apply; after it the org unit has no units and a newly opened
		// form shows no rows.
		assertTrue(apply(form).isSuccess());

		assertTrue(orgUnit.getCostUnits().isEmpty());
		assertEquals(0, rows(form(orgUnit)).getRowCount());
	}
}
