package com.cyrarix.project.cost.layout.model;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Date;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.DisplayName;
import org.junit.jupiter.api.Test;

import com.cyrarix.basic.DateUtil;
import com.cyrarix.knowledge.service.PersistencyLayer;
import com.cyrarix.knowledge.wrap.currency.Amount;
import com.cyrarix.project.cost.CostElements;
import com.cyrarix.project.cost.CostStart;
import com.cyrarix.project.cost.model.CostAwareOrgUnit;
import com.cyrarix.project.cost.model.CostType;
import com.cyrarix.project.cost.model.CostUnitInternal;
import com.cyrarix.project.cost.model.util.CostTypeValueCache;
import com.cyrarix.project.cost.project.CostAwareProject;

/**
 * Job "project table cost columns": a project's year column shows the default cost type's amount
 * of that year; its sum column adds the years of the project, or the five years from today.
 */
@DisplayName("Job: Project table cost columns")
class ProjectCostColumnsJobTest {

	@BeforeAll
	static void start() throws Exception {
		CostStart.ensureStarted();
	}

	@Test
	@DisplayName("year columns read the default cost type; the sum covers the project's years or five years from today")
	void costColumns() {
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
		type.setValue(project, unit, CostElements.yearEnd(year + 2), 50.0);

		ProjectCostElementAccessor duration = new ProjectCostElementAccessor(true);
		Amount thisYear = (Amount) duration.getValue(project, "_costType" + year);
		assertEquals(type.getValue(project, null, CostElements.yearEnd(year)).getValue(), thisYear.getValue());
		assertEquals(100.0, thisYear.getValue());
		assertEquals(180.0, ((Amount) duration.getValue(project, "_costSum")).getValue());
		assertEquals(150.0, ((Amount) new ProjectCostElementAccessor(false).getValue(project, "_costSum")).getValue());
	}
}
