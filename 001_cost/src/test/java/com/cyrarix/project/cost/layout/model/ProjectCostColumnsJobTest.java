package com.cyrarix.project.cost.layout.model;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.IOException;
import java.util.Date;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.DisplayName;
import org.junit.jupiter.api.Test;

import com.cyrarix.basic.DateUtil;
import com.cyrarix.basic.xml.TagWriter;
import com.cyrarix.knowledge.service.PersistencyLayer;
import com.cyrarix.layout.basic.DefaultDisplayContext;
import com.cyrarix.mig.html.layout.LayoutStorage;
import com.cyrarix.project.cost.CostElements;
import com.cyrarix.project.cost.CostStart;
import com.cyrarix.project.cost.layout.model.renderer.ValueCellContentRenderer;
import com.cyrarix.project.cost.layout.project.budget.ProjectBudgetInputComponent;
import com.cyrarix.project.cost.model.CostAwareOrgUnit;
import com.cyrarix.project.cost.model.CostType;
import com.cyrarix.project.cost.model.CostUnitInternal;
import com.cyrarix.project.cost.model.util.CostTypeValueCache;
import com.cyrarix.project.cost.project.CostAwareProject;

/**
 * Job "project table cost columns": the sum row of a project's cost planning screen shows in each
 * year column the default cost type's amount of that year and in its sum column the sum over the
 * project's years, as whole numbers marked "~" where rounded.
 */
@DisplayName("Job: Project table cost columns")
class ProjectCostColumnsJobTest {

	@BeforeAll
	static void start() throws Exception {
		CostStart.ensureStarted();
	}

	@Test
	@DisplayName("year cells show the default cost type's amount, the sum cell the sum over the project's years below the header Sum")
	void costColumns() throws IOException {
		CostType type = CostTypeValueCache.getInstance().getDefaultCostType();
		if (type == null) {
			type = CostElements.numeric("Default J8", CostElements.unit("EUR-J8"));
			type.setValue("default", Boolean.TRUE);
			PersistencyLayer.getKnowledgeBase().commit();
		}
		int year = DateUtil.getYearOfDate(new Date());
		CostAwareOrgUnit org = CostElements.orgUnit(null, "Org J8");
		CostUnitInternal unit = CostElements.costUnit(org, "CU J8");
		CostAwareProject project = CostElements.project("Listed J8", year - 1, year + 2, List.of(unit));
		type.setValue(project, unit, CostElements.yearEnd(year - 1), 30.0);
		type.setValue(project, unit, CostElements.yearEnd(year), 100.0);
		type.setValue(project, unit, CostElements.yearEnd(year + 2), 50.4);
		ProjectBudgetInputComponent screen = (ProjectBudgetInputComponent) LayoutStorage.open("projectCostPlanning");
		screen.setModel(project);

		assertEquals("<span>100</span>", sumRowCell(screen, "_costType" + year));
		assertEquals("", sumRowCell(screen, "_costType" + (year + 1)));
		assertEquals("<span>~ 180</span>", sumRowCell(screen, "_costSum"));
		TagWriter header = new TagWriter();
		screen.getTableDeclaration().getColumnDeclaration("_costSum").getHeaderRenderer()
			.write(DefaultDisplayContext.getDisplayContext(), header, "_costSum");
		assertEquals("Sum", header.toString());
	}

	/** The cell of the given column in the sum row of the given screen, as its renderer writes it. */
	private static String sumRowCell(ProjectBudgetInputComponent screen, String column) throws IOException {
		TagWriter out = new TagWriter();
		new ValueCellContentRenderer(column, screen).writeCellContent(out, DefaultDisplayContext.getDisplayContext());
		return out.toString();
	}
}
