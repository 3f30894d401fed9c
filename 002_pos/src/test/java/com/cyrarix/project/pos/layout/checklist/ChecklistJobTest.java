/*
 * Opens the checklist layout in edit mode on an order element, ticks rows of its check list table
 * through the table model's boolean cells and runs the apply command named in the component's
 * configuration. A second, fresh component on the same element then checks that the stored ticks
 * are shown again and can be extended. The table's rows are the items of the fast list
 * order.checks, fetched by name.
 */
package com.cyrarix.project.pos.layout.checklist;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.DisplayName;
import org.junit.jupiter.api.Test;

import com.cyrarix.knowledge.wrap.list.FastList;
import com.cyrarix.knowledge.wrap.list.FastListElement;
import com.cyrarix.layout.form.model.BooleanField;
import com.cyrarix.layout.form.model.TableField;
import com.cyrarix.layout.table.model.FormTableModel;
import com.cyrarix.mig.html.layout.LayoutStorage;
import com.cyrarix.project.pos.PosElements;
import com.cyrarix.project.pos.PosStart;
import com.cyrarix.project.stem.project.AbstractProjectElement;
import com.cyrarix.tool.boundsec.CommandHandlerFactory;
import com.cyrarix.tool.boundsec.HandlerResult;

/**
 * Job "checklists of a project element": each check list attribute of an element is shown as a
 * table of its list's items; the ticked items are stored in the attribute.
 */
@DisplayName("Job: Checklists of a project element")
class ChecklistJobTest {

	@BeforeAll
	static void start() throws Exception {
		PosStart.ensureStarted();
	}

	@Test
	@DisplayName("on an element with no ticks yet a tick counts in the label and is stored; a later tick adds to it")
	void tickAndApply() {
		// The list is expected to hold three items, among them offer and contract; the items serve
		// as the row objects of the table.
		FastList list = FastList.getFastList("order.checks");
		AbstractProjectElement order = PosElements.child(PosElements.project("Checked", 30), "Order", "Order");

		ChecklistViewerComponent first = open(order);
		TableField offers = (TableField) first.getFormContext().getMember("order_checks");
		assertEquals(3, offers.getTableModel().getRowCount());
		// The label suffix counts ticked rows over all rows: 0/3 before the tick, 1/3 after it.
		assertTrue(offers.getLabel().endsWith(" (0/3)"), offers.getLabel());
		tick(offers, list.getElementByName("offer"));
		assertTrue(offers.getLabel().endsWith(" (1/3)"), offers.getLabel());
		// Apply writes the ticked items into the element's checks attribute, compared below as a
		// set.
		assertTrue(apply(first, order).isSuccess());
		assertEquals(Set.of(list.getElementByName("offer")), new HashSet<>((Collection<?>) order.getValue("checks")));

		// The second component starts from the stored ticks; ticking contract and applying must
		// keep offer, giving a set of two.
		ChecklistViewerComponent second = open(order);
		tick((TableField) second.getFormContext().getMember("order_checks"), list.getElementByName("contract"));
		assertTrue(apply(second, order).isSuccess());
		assertEquals(Set.of(list.getElementByName("offer"), list.getElementByName("contract")),
			new HashSet<>((Collection<?>) order.getValue("checks")));
	}

	private static ChecklistViewerComponent open(AbstractProjectElement element) {
		ChecklistViewerComponent component = (ChecklistViewerComponent) LayoutStorage.open("checklist");
		// Sets the element as model and switches to edit mode, in which the tick cells can be
		// changed.
		component.setModel(element);
		component.setEditMode();
		return component;
	}

	private static void tick(TableField table, FastListElement item) {
		((BooleanField) ((FormTableModel) table.getTableModel()).getValueAt(item, ChecklistViewerComponent.PROPERTY_STATE))
			.setValue(Boolean.TRUE);
	}

	private static HandlerResult apply(ChecklistViewerComponent component, AbstractProjectElement element) {
		// The apply command is found by the id from the component's configuration and run with the
		// element as model.
		String id = ((ChecklistViewerComponent.Config) component.getConfig()).getApplyCommand();
		return CommandHandlerFactory.getInstance().getHandler(id).handleCommand(null, component, element, Collections.emptyMap());
	}
}
