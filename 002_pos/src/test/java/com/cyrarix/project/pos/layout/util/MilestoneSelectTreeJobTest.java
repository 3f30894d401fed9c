package com.cyrarix.project.pos.layout.util;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.DisplayName;
import org.junit.jupiter.api.Test;

import com.cyrarix.layout.form.model.FormContext;
import com.cyrarix.layout.form.model.SelectField;
import com.cyrarix.project.pos.PosElements;
import com.cyrarix.project.pos.PosStart;
import com.cyrarix.project.pos.stem.project.POSProject;
import com.cyrarix.project.pos.util.POSUtil;
import com.cyrarix.project.stem.program.ProgramFactory;
import com.cyrarix.project.stem.program.ProjectProgram;
import com.cyrarix.project.stem.project.AbstractProjectElement;
import com.cyrarix.risk.base.RiskItem;

/**
 * Job "milestone selection tree": the milestone field of a risk item offers the milestones of the
 * whole project of the item's holder, and for a program those of the program's projects only.
 */
@DisplayName("Job: Milestone selection tree")
class MilestoneSelectTreeJobTest {

	@BeforeAll
	static void start() throws Exception {
		PosStart.ensureStarted();
	}

	private static SelectField milestoneField(RiskItem item, Object holder) {
		FormContext form = new FormContext("risk", null);
		POSUtil.createMilestoneField(form, item, holder);
		return (SelectField) form.getMember("milestone");
	}

	@Test
	@DisplayName("for a subproject the tree starts at its project; for a program it lists the program's projects")
	void milestoneTree() {
		POSProject project = PosElements.project("MS tree", 30);
		AbstractProjectElement sub = PosElements.child(project, "Subproject", "MS tree sub");
		POSProject other = PosElements.project("MS tree other", 30);
		RiskItem risk = project.createRisk("MS tree risk", null);

		List<?> options = milestoneField(risk, sub).getOptions();
		assertSame(project, options.get(0));
		assertTrue(options.contains(sub), options::toString);
		assertTrue(options.containsAll(project.getMilestones()), options::toString);
		assertFalse(options.contains(other), options::toString);

		ProjectProgram program = (ProjectProgram) ProgramFactory.getInstance().createNewProgram(ProjectProgram.ELEMENT_TYPE);
		program.setValue(ProjectProgram.ATTRIBUTE_PROJECTS, List.of(project));
		List<?> programOptions = milestoneField(risk, program).getOptions();
		assertSame(program, programOptions.get(0));
		assertTrue(programOptions.contains(project), programOptions::toString);
		assertTrue(programOptions.containsAll(project.getMilestones()), programOptions::toString);
		assertFalse(programOptions.contains(other), programOptions::toString);
	}
}
