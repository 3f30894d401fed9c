/*
 * Checks that the importer, given a map from cell references to cell strings, removes the existing
 * cost structure and rebuilds it from the sheet's rows. The row helper fills the map under the
 * keys the importer reads. The test then checks the tree under the root cost structure and the map
 * of row keys to created elements that importStructure returns. After each test the imported
 * structure is removed and committed, so tests that run later find none of its cost types,
 * including the one the import flags as default.
 */
package com.cyrarix.project.cost.layout.model;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.DisplayName;
import org.junit.jupiter.api.Test;

import com.cyrarix.element.structured.StructuredElement;
import com.cyrarix.knowledge.service.PersistencyLayer;
import com.cyrarix.knowledge.wrap.list.FastListElement;
import com.cyrarix.knowledge.wrap.unit.Unit;
import com.cyrarix.project.cost.CostElements;
import com.cyrarix.project.cost.CostStart;
import com.cyrarix.project.cost.model.CostRoot;
import com.cyrarix.project.cost.model.CostStructureFactory;
import com.cyrarix.project.cost.model.CostType;
import com.cyrarix.project.cost.model.CostTypeAll;
import com.cyrarix.project.cost.model.CostTypeCalculated;
import com.cyrarix.project.cost.model.CostTypeNumeric;
import com.cyrarix.project.cost.model.CostTypeSummable;

/**
 * Job "cost-structure import from spreadsheet cell map": the importer replaces the cost structure
 * by the rows of a sheet's cells.
 */
@DisplayName("Job: Cost-structure import from spreadsheet cell map")
class CostTypeImporterJobTest {

	@BeforeAll
	static void start() throws Exception {
		// Runs once before any test of the class, because every test reads and writes cost
		// elements.
		CostStart.ensureStarted();
	}

	/** Leaves no imported (default) cost type to the jobs tested later. */
	@AfterEach
	void removeImported() throws Exception {
		// Runs even when a test fails, so a half-finished import is cleared as well.
		new CostTypeImporter().removeOldStructure();
		// Commits the removal so that it lasts beyond this test's own changes.
		PersistencyLayer.getKnowledgeBase().commit();
	}

	/**
	 * Column index i becomes the letter 'A' + i, so in row 3 the sixth entry "num" is stored under
	 * "Sheet!F3". Null entries are skipped, which leaves those cells out of the map instead of
	 * mapping them to null.
	 */
	private static void row(Map<String, Object> cells, int row, String... columns) {
		for (int i = 0; i < columns.length; i++) {
			if (columns[i] != null) {
				cells.put("Sheet!" + (char) ('A' + i) + row, columns[i]);
			}
		}
	}

	/**
	 * Keeps the order of getChildren, so the assertions on these lists also check the order of the
	 * children.
	 */
	private static List<String> names(StructuredElement parent) {
		return parent.getChildren().stream().map(StructuredElement::getName).collect(Collectors.toList());
	}

	@Test
	@DisplayName("rows become areas and cost types placed by their keys, with units, effort types and references")
	void importStructure() throws Exception {
		CostType old = CostElements.numeric("Old J13", null);
		CostTypeImporter importer = new CostTypeImporter();
		Map<String, Object> cells = new HashMap<>();
		row(cells, 2, "1", "Personnel");
		// Fills A with "1.1", B with "Hours", F with "num", G with "h", H with "EL" and K with
		// "x". The assertions expect from this a numeric type with unit h, the internal effort
		// type and the default flag set.
		row(cells, 3, "1.1", "Hours", null, null, null, "num", "h", "EL", null, null, "x");
		row(cells, 4, "1.2", "All hours", null, null, null, "sum", "h", null, "1.1");
		row(cells, 5, "1.3", "Hour costs", null, null, null, "calc", "EUR", null, " 1.1 ");
		row(cells, 6, "2", null);
		row(cells, 7, "ENDE TABELLE");

		importer.removeOldStructure();
		// "Sheet" must match the prefix the row helper writes before each cell reference.
		Map<String, CostTypeAll> imported = importer.importStructure(cells, "Sheet");

		assertFalse(old.tValid());
		CostRoot root = CostStructureFactory.getInstance().getRootCostStructure();
		assertEquals("Kostenstruktur", root.getName());
		assertEquals(List.of("Personnel", "Element 2"), names(root));
		assertEquals(List.of("Hours", "All hours", "Hour costs"), names(imported.get("1")));
		CostTypeNumeric hours = (CostTypeNumeric) imported.get("1.1");
		assertEquals("h", ((Unit) hours.getUnit()).getName());
		assertEquals(Set.of(FastListElement.getElementByName("tl.effort.type.internal")), Set.copyOf((Collection<?>) hours.getEffortType()));
		assertTrue(hours.getDefault());
		assertEquals(List.of(hours), List.copyOf(((CostTypeSummable) imported.get("1.2")).getChildCostTypes()));
		assertSame(hours, ((CostTypeCalculated) imported.get("1.3")).getUsedCostType());
	}
}
