/*
 * Checks the milestone options in the risk form for a risk held by a subproject. The layout
 * riskForm is opened, the risk is set as its model, and the options of its milestone field are
 * read. A second project is created only to show that its elements are not offered. The first
 * option is the project itself, so the option list starts at the project of the risk's holder and
 * not at the holder.
 */
package com.cyrarix.project.pos.layout.util;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.DisplayName;
import org.junit.jupiter.api.Test;

import com.cyrarix.layout.form.component.FormComponent;
import com.cyrarix.layout.form.model.SelectField;
import com.cyrarix.mig.html.layout.LayoutStorage;
import com.cyrarix.project.pos.PosElements;
import com.cyrarix.project.pos.PosStart;
import com.cyrarix.project.pos.stem.project.POSProject;
import com.cyrarix.project.pos.stem.project.POSSubElement;
import com.cyrarix.risk.base.RiskItem;

/**
 * Job "milestone selection tree": the milestone field of a risk's form (layout "riskForm") offers
 * the milestones of the whole project of the risk's holder.
 */
@DisplayName("Job: Milestone selection tree")
class MilestoneSelectTreeJobTest {

	@BeforeAll
	static void start() throws Exception {
		PosStart.ensureStarted();
	}

	@Test
	@DisplayName("for a risk of a subproject the tree starts at its project and holds its elements and milestones")
	void milestoneTree() {
		POSProject project = PosElements.project("MS tree", 30);
		POSSubElement sub = PosElements.child(project, "Subproject", "MS tree sub");
		POSProject other = PosElements.project("MS tree other", 30);
		// The risk is created on the subproject, not on the project, so the options have to reach
		// up to its project.
		RiskItem risk = sub.createRisk("MS tree risk", null);
		FormComponent form = (FormComponent) LayoutStorage.open("riskForm");
		form.setModel(risk);

		List<?> options = ((SelectField) form.getFormContext().getMember("milestone")).getOptions();
		assertSame(project, options.get(0));
		assertTrue(options.contains(sub), options::toString);
		assertTrue(options.containsAll(project.getMilestones()), options::toString);
		// The other project is a separate root element, so it must be missing from the options.
		assertFalse(options.contains(other), options::toString);
	}
}
