/*
 * Checks the helpers behind the edit forms of cost types and projects. One test builds a
 * used-cost-type select field through an AttributeFormContext and then changes it with
 * EditCostTypeFormContextModificator, checking its option tree, selection and labels. Another
 * builds a field straight from ProjectCostAttributeFormFactory with no attribute update. Further
 * tests call CostTypeCalculationGenerator, MatchingCostTypeFilter and
 * ProjectBasedCostUnitGenerator directly. Each of these gets the edited object through a supplier
 * lambda, and each test builds its own elements under unique names.
 */
package com.cyrarix.project.cost.meta;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.DisplayName;
import org.junit.jupiter.api.Test;

import com.cyrarix.element.meta.AttributeUpdate;
import com.cyrarix.element.meta.form.AttributeFormContext;
import com.cyrarix.element.structured.StructuredElement;
import com.cyrarix.knowledge.wrap.unit.Unit;
import com.cyrarix.layout.form.model.SelectField;
import com.cyrarix.model.TLStructuredTypePart;
import com.cyrarix.project.cost.CostElements;
import com.cyrarix.project.cost.CostStart;
import com.cyrarix.project.cost.layout.model.EditCostTypeFormContextModificator;
import com.cyrarix.project.cost.model.CostAwareOrgUnit;
import com.cyrarix.project.cost.model.CostStructureFactory;
import com.cyrarix.project.cost.model.CostType;
import com.cyrarix.project.cost.model.CostTypeCalculated;
import com.cyrarix.project.cost.model.CostTypeCalculationGenerator;
import com.cyrarix.project.cost.model.CostTypeSummable;
import com.cyrarix.project.cost.model.CostUnitInternal;
import com.cyrarix.project.cost.model.CostUnitsFactory;
import com.cyrarix.project.cost.model.util.MatchingCostTypeFilter;
import com.cyrarix.project.cost.model.util.ProjectBasedCostUnitGenerator;
import com.cyrarix.project.cost.project.CostAwareProject;

/**
 * Job "cost-type attribute editing support": a cost type is chosen in a tree of the cost
 * structure labelled with the parents, a calculated type is offered no type that uses it, and a
 * project is offered the cost units of its org unit's tree.
 */
@DisplayName("Job: Cost-type attribute editing support")
class CostTypeAttributeEditingJobTest {

	@BeforeAll
	static void start() throws Exception {
		// Runs once before any test, ahead of every element the tests create.
		CostStart.ensureStarted();
	}

	@Test
	@DisplayName("the used cost type is chosen in a tree of the cost types and their areas, labelled with the parent")
	void usedCostTypeField() {
		Unit euro = CostElements.unit("EUR-J11");
		// Cost areas are made through the same cost type helper, but with the type name "CostArea"
		// and no unit. The empty area holds no cost type, and the test checks below that it is
		// left out of the options.
		StructuredElement area = CostElements.costType(null, "CostArea", "Area J11", null);
		StructuredElement emptyArea = CostElements.costType(null, "CostArea", "Empty area J11", null);
		CostType hours = CostElements.costType(area, "CostTypeNumeric", "Hours J11", euro);
		CostTypeCalculated costs = CostElements.costType(null, "CostTypeCalculated", "Costs J11", euro);
		// The stored used cost type and the value of the update are both hours, which is why hours
		// is the field's selection.
		costs.setUsedCostType(hours);
		TLStructuredTypePart used = CostStructureFactory.getInstance().getUsedCostTypeCostTypeCalculatedAttr();
		AttributeFormContext form = new AttributeFormContext(null);
		AttributeUpdate update = new AttributeUpdate(costs, used);
		update.setValue(hours);

		// assertInstanceOf fails if the form context builds anything other than a SelectField, and
		// it also returns the field already cast.
		SelectField field = assertInstanceOf(SelectField.class, form.addAttributeField("usedCostType", update));
		// The modificator is called with the attribute, the edited calculated type, the update and
		// the form context; the arguments passed as null are not needed here.
		EditCostTypeFormContextModificator.INSTANCE.modify(null, "usedCostType", field, used, null, costs, update, form, form);

		List<?> options = field.getOptions();
		// The option tree runs from the root of the cost structure through the areas down to the
		// cost types. It also holds the calculated type being edited.
		assertTrue(options.containsAll(List.of(CostStructureFactory.getInstance().getRootCostStructure(), area, hours, costs)));
		assertFalse(options.contains(emptyArea));
		assertEquals(List.of(hours), field.getSelection());
		// The label is the type's name followed by its parent's name in brackets.
		assertEquals("Hours J11 (Area J11)", field.getOptionLabelProvider().getLabel(hours));
	}

	@Test
	@DisplayName("a field made for a cost unit's relevant cost types without an update offers the cost types")
	void fieldWithoutUpdate() {
		CostType hours = CostElements.numeric("Hours J11u", CostElements.unit("EUR-J11u"));
		CostUnitInternal unit = CostElements.costUnit(CostElements.orgUnit(null, "Org J11u"), "CU J11u");
		TLStructuredTypePart costTypes = CostUnitsFactory.getInstance().getCostUnitAllType().getPart("costTypes");

		// The field is built straight from the factory, with no attribute update, from the value
		// list [hours] and the "costTypes" part of the cost unit type, for the given cost unit.
		SelectField field = ProjectCostAttributeFormFactory.newStructureField(List.of(hours), costTypes, unit, null,
			"costTypes", true, false, false, null, false);

		assertTrue(field.getOptions().contains(hours));
		assertEquals(List.of(hours), field.getSelection());
	}

	@Test
	@DisplayName("a calculated type is offered the number attributes of cost units and the types that do not use it")
	void calculationValues() {
		Unit euro = CostElements.unit("EUR-J11g");
		CostType hours = CostElements.numeric("Hours J11g", euro);
		CostTypeCalculated self = CostElements.costType(null, "CostTypeCalculated", "Self J11g", euro);
		CostTypeCalculated user = CostElements.costType(null, "CostTypeCalculated", "User J11g", euro);
		// The types form a chain of uses. User uses self, and sum holds user as a child, so both
		// depend on self and must not be offered to it, since that would close a cycle. Other
		// holds only hours and does not depend on self.
		user.setUsedCostType(self);
		CostTypeSummable sum = CostElements.costType(null, "CostTypeSummable", "Sum J11g", euro);
		sum.setChildCostTypes(List.of(user));
		CostTypeSummable other = CostElements.costType(null, "CostTypeSummable", "Other J11g", euro);
		other.setChildCostTypes(List.of(hours));

		// The supplier gives the calculated type whose offers are being built.
		List<?> offered = new CostTypeCalculationGenerator().generateList(() -> self);

		// Besides cost types, the offers include the hourly rate attribute of cost units as a
		// number attribute.
		assertTrue(offered.containsAll(List.of(CostUnitsFactory.getInstance().getHourlyRateCostUnitAllAttr(), hours, other)));
		assertFalse(offered.contains(self));
		assertFalse(offered.contains(user));
		assertFalse(offered.contains(sum));
	}

	@Test
	@DisplayName("a summable type is offered child types of its base unit only, and not itself")
	void matchingChildTypes() {
		// kEUR has euro as base unit with factor 1000, so it counts as the same base unit as the
		// sum's euro. The hour unit has no base unit set and is refused.
		Unit euro = CostElements.unit("EUR-J11m");
		Unit kiloEuro = CostElements.unit("kEUR-J11m");
		kiloEuro.setValue(Unit.BASE_UNIT, euro);
		kiloEuro.setValue(Unit.CONVERSION_FACTOR, 1000);
		CostTypeSummable sum = CostElements.costType(null, "CostTypeSummable", "Sum J11m", euro);
		MatchingCostTypeFilter filter = new MatchingCostTypeFilter();

		assertTrue(filter.accept(CostElements.numeric("Euro J11m", euro), () -> sum));
		assertTrue(filter.accept(CostElements.numeric("Kilo J11m", kiloEuro), () -> sum));
		assertFalse(filter.accept(CostElements.numeric("Hours J11m", CostElements.unit("h-J11m")), () -> sum));
		// A summable type is never offered as its own child.
		assertFalse(filter.accept(sum, () -> sum));
	}

	@Test
	@DisplayName("a project is offered the cost units of its org unit and the org units below it")
	void projectCostUnits() {
		// Builds an org unit with its own cost unit, a child org unit with a cost unit, and an
		// unrelated org unit with a cost unit.
		CostAwareOrgUnit org = CostElements.orgUnit(null, "Org J11");
		CostUnitInternal own = CostElements.costUnit(org, "CU J11");
		CostUnitInternal child = CostElements.costUnit(CostElements.orgUnit(org, "Child J11"), "CU child J11");
		CostElements.costUnit(CostElements.orgUnit(null, "Other J11"), "CU other J11");
		// The project's own cost unit list is empty, so the offers can only come from the tree of
		// its org unit.
		CostAwareProject project = CostElements.project("Project J11", 2031, 2032, List.of());
		project.setValue("orgUnit", org);

		List<?> offered = new ProjectBasedCostUnitGenerator().generateList(() -> project);

		// Exactly two are offered: the unit of the org unit and the unit of its child. The
		// unrelated org unit's cost unit is left out.
		assertEquals(2, offered.size());
		assertTrue(offered.containsAll(List.of(own, child)));
	}
}
