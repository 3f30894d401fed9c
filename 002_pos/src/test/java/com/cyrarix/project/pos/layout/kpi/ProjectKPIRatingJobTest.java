/*
 * Checks KPI rating in status reports. Three numeric KPIs are created under the KPI root and
 * assigned as goals of a project. A rating of 3.0 is stored directly for Cost, and the
 * "projectKPIActualRating" layout is opened on the project's report in progress. Its "ratings"
 * group has one row per goal, collected here by KPI name. A value is entered for Time and the
 * config's apply command is run. The ratings stored for the project are then read back from
 * storage and compared.
 */
package com.cyrarix.project.pos.layout.kpi;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Collections;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.DisplayName;
import org.junit.jupiter.api.Test;

import com.cyrarix.knowledge.service.CommitHandler;
import com.cyrarix.knowledge.service.PersistencyLayer;
import com.cyrarix.layout.form.FormContainer;
import com.cyrarix.layout.form.model.FormGroup;
import com.cyrarix.layout.form.model.SelectField;
import com.cyrarix.mig.html.layout.LayoutStorage;
import com.cyrarix.model.TLClass;
import com.cyrarix.project.pos.PosElements;
import com.cyrarix.project.pos.PosStart;
import com.cyrarix.project.stem.project.AbstractProjectElement;
import com.cyrarix.risk.base.indi.RiskItemStorage;
import com.cyrarix.risk.base.kpi.AbstractKPIndicator;
import com.cyrarix.risk.base.kpi.KPCategory;
import com.cyrarix.risk.base.kpi.KPFactory;
import com.cyrarix.risk.base.kpi.KPNumeric;
import com.cyrarix.risk.base.risks.DefaultRiskItemRating;
import com.cyrarix.risk.base.risks.DefaultRiskItemRatingKey;
import com.cyrarix.risk.base.risks.RiskItemRating;
import com.cyrarix.tool.boundsec.HandlerResult;
import com.cyrarix.util.model.ModelService;

/**
 * Job "KPI rating in status reports": the KPI goals of the element of a status report are rated
 * in a table with a row per goal, and the apply command stores the entered ratings.
 */
@DisplayName("Job: KPI rating in status reports")
class ProjectKPIRatingJobTest {

	@BeforeAll
	static void start() throws Exception {
		PosStart.ensureStarted();
	}

	@Test
	@DisplayName("three goals with one stored rating give three rows; a value entered for another goal is stored")
	void rate() {
		AbstractProjectElement project = PosElements.project("Rated", 60);
		KPNumeric cost = newKPI("Cost");
		for (KPNumeric kpi : new KPNumeric[] { cost, newKPI("Time"), newKPI("Quality") }) {
			project.addAssignedGoalFor(kpi);
		}
		// A rating for Cost with the project as goal holder, no risk item and value 3.0.
		DefaultRiskItemRating stored = new DefaultRiskItemRating();
		stored.setKPI(cost);
		stored.setAssignedGoalHolder(project);
		stored.setNoRiskItem();
		stored.setValue(3.0);
		// The rating is stored only after the storage is begun with the knowledge base as commit
		// handler.
		RiskItemStorage.getInstance().begin((CommitHandler) PersistencyLayer.getKnowledgeBase());
		RiskItemStorage.getInstance().storeRiskItemRating(stored);
		ProjectKPIActualRatingComponent rating = (ProjectKPIActualRatingComponent) LayoutStorage.open("projectKPIActualRating");
		rating.setModel(project.getStatusReportInProgress());

		Map<String, FormContainer> rows = rows(rating);
		// The TreeMap orders rows by name, so the check does not depend on the table's row order.
		assertEquals("[Cost, Quality, Time]", rows.keySet().toString());
		// The rating stored beforehand shows in the Cost row.
		assertEquals(3.0, rows.get("Cost").getField("value").getValue());
		rows.get("Time").getField("value").setValue(7.0);
		// The apply command is looked up on the component by the id from its config, with the
		// report in progress as model.
		HandlerResult result = rating.getCommandById(((AbstractProjectKPIRatingComponent.Config) rating.getConfig()).getApplyCommand())
			.handleCommand(null, rating, project.getStatusReportInProgress(), Collections.emptyMap());

		assertTrue(result.isSuccess(), result::toString);
		Map<String, Double> values = new TreeMap<>();
		// The key selects ratings whose holder is this project; its other parts are null.
		for (RiskItemRating stores : RiskItemStorage.getInstance().getRiskItemRatings(
				new DefaultRiskItemRatingKey(null, Collections.singleton(project), null, null))) {
			values.put(stores.getKPI().getName(), stores.getValue());
		}
		// Cost keeps 3.0 and Time now has 7.0; Quality was never rated, so it has no stored
		// rating.
		assertEquals("{Cost=3.0, Time=7.0}", values.toString());
	}

	/** The rows of the rating table by the names of their KPIs. */
	private static Map<String, FormContainer> rows(ProjectKPIActualRatingComponent rating) {
		// Rows are keyed by KPI name; two goals with the same name would overwrite each other
		// here.
		Map<String, FormContainer> result = new TreeMap<>();
		FormGroup table = (FormGroup) rating.getFormContext().getMember("ratings");
		for (Iterator<FormContainer> it = table.getGroups(); it.hasNext();) {
			FormContainer row = it.next();
			// Each row's "goal" select field holds the KPI the row rates.
			result.put(((AbstractKPIndicator) ((SelectField) row.getField("goal")).getSingleSelection()).getName(), row);
		}
		return result;
	}

	/** A numeric KPI below the root of the KPI tree. */
	private static KPNumeric newKPI(String name) {
		KPCategory root = KPFactory.getRootCategory();
		// The KPI type is looked up by simple class name in the module of the root's structure.
		TLClass type = (TLClass) ModelService.getApplicationModel().getModule(root.getStructureName())
			.getType(KPNumeric.class.getSimpleName());
		return (KPNumeric) root.createChild(name, type);
	}
}
