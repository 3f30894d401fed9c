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

import com.cyrarix.basic.config.SimpleInstantiationContext;
import com.cyrarix.basic.config.TypedConfiguration;
import com.cyrarix.knowledge.wrap.list.FastList;
import com.cyrarix.knowledge.wrap.list.FastListElement;
import com.cyrarix.layout.form.model.BooleanField;
import com.cyrarix.layout.form.model.TableField;
import com.cyrarix.layout.table.model.FormTableModel;
import com.cyrarix.model.TLClass;
import com.cyrarix.model.TLClassPart;
import com.cyrarix.project.pos.PosElements;
import com.cyrarix.project.pos.PosStart;
import com.cyrarix.project.stem.project.AbstractProjectElement;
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
	@DisplayName("ticking an item and applying adds it to the attribute, the item ticked before stays")
	void tickAndApply() {
		FastList list = FastList.getFastList("order.checks");
		FastListElement offer = list.addElement("offer");
		FastListElement contract = list.addElement("contract");
		list.addElement("invoice");
		AbstractProjectElement order = PosElements.child(PosElements.project("Checked", 30), "Order", "Order");
		TLClassPart attribute = (TLClassPart) ((TLClass) order.tType()).getPart("checks");
		attribute.setType(list);
		attribute.setMultiple(true);
		order.setValue("checks", new HashSet<>(Set.of(offer)));
		ChecklistViewerComponent component = component();
		component.setModel(order);
		component.setEditMode();
		FormTableModel table =
			(FormTableModel) ((TableField) component.getFormContext().getMember("order_checks")).getTableModel();
		assertEquals(3, table.getRowCount());

		((BooleanField) table.getValueAt(contract, ChecklistViewerComponent.PROPERTY_STATE)).setValue(Boolean.TRUE);
		HandlerResult result = handler().handleCommand(null, component, order, Collections.emptyMap());

		assertTrue(result.isSuccess());
		assertEquals(Set.of(offer, contract), new HashSet<>((Collection<?>) order.getValue("checks")));
	}

	private static ChecklistViewerComponent component() {
		ChecklistViewerComponent.Config config = TypedConfiguration.newConfigItem(ChecklistViewerComponent.Config.class);
		config.setImplementationClass(ChecklistViewerComponent.class);
		config.update(config.descriptor().getProperty(ChecklistViewerComponent.XML_ATTRIBUTE_SELECTOR),
			AbstractProjectElementSelector.class);
		config.update(config.descriptor().getProperty(ChecklistViewerComponent.XML_ATTRIBUTE_LIST_PROVIDER),
			AbstractProjectElementChecklistProvider.class);
		return (ChecklistViewerComponent) SimpleInstantiationContext.CREATE_ALWAYS_FAIL_IMMEDIATELY.getInstance(config);
	}

	private static ApplyChecklistCommandHandler handler() {
		return (ApplyChecklistCommandHandler) SimpleInstantiationContext.CREATE_ALWAYS_FAIL_IMMEDIATELY
			.getInstance(TypedConfiguration.createConfigItemForImplementationClass(ApplyChecklistCommandHandler.class));
	}
}
