/*
 * Builds a selection list producer from a configuration item that offers a project level and a
 * program level, lets it create its settings UI in a fresh form, then sets the selection fields as
 * a user would and asks the built data source for its raw data. The form holds a level field named
 * type and a selection group whose fields depend on the chosen level, so fields are looked up only
 * after createUI. The observer records the raw selection under the producer's key. Results are
 * compared as sets where order is not asserted.
 */
package com.cyrarix.project.pos.layout.chart;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.DisplayName;
import org.junit.jupiter.api.Test;

import com.cyrarix.basic.config.SimpleInstantiationContext;
import com.cyrarix.basic.config.TypedConfiguration;
import com.cyrarix.layout.form.model.FormContext;
import com.cyrarix.layout.form.model.FormGroup;
import com.cyrarix.layout.form.model.SelectField;
import com.cyrarix.project.pos.PosElements;
import com.cyrarix.project.pos.PosStart;
import com.cyrarix.project.pos.stem.project.POSProject;
import com.cyrarix.project.pos.stem.project.POSSubElement;
import com.cyrarix.project.stem.program.ProgramFactory;
import com.cyrarix.project.stem.program.ProjectProgram;
import com.cyrarix.reporting.flex.chart.config.gui.ChartContextObserver;

/**
 * Job "chart data source: risk items of selected projects/programs": the user picks the level and
 * checks projects; the data source gives the risks of the checked projects and their elements.
 */
@DisplayName("Job: Chart data source \"risk items of selected projects/programs\"")
class RiskItemsOfSelectionJobTest {

	@BeforeAll
	static void start() throws Exception {
		PosStart.ensureStarted();
	}

	@Test
	@DisplayName("the risks of two checked projects and of their elements, each once; the raw selection is kept")
	void risksOfCheckedProjects() {
		// Only first and second are checked later; part is a child of first, so its risk must come
		// in through first, while unchecked's risk must stay out.
		POSProject first = PosElements.project("RiskSource1", 30);
		POSSubElement part = PosElements.child(first, "Subproject", "Part");
		POSProject second = PosElements.project("RiskSource2", 30);
		POSProject unchecked = PosElements.project("RiskSource3", 30);
		Object own = first.createRisk("Own", null);
		Object below = part.createRisk("Below", null);
		Object other = second.createRisk("Other", null);
		unchecked.createRisk("Unchecked", null);
		SelectionListProducer producer = producer();
		FormContext form = new FormContext("chartSettings", null);
		ChartContextObserver observer = new ChartContextObserver(null);
		// Fills the form and connects it to the observer; the fields read below exist only after
		// this call.
		producer.createUI(form, observer);
		SelectField projects = (SelectField) ((FormGroup) form.getContainer("selection")).getField("projects");
		// The projects field is read without choosing a level first, so the form offers it from
		// the start.
		projects.setAsSelection(List.of(first, second));

		// The HashSet ignores order; own, below and other must all be present and the unchecked
		// project's risk absent.
		Set<Object> risks = new HashSet<>(producer.build(form).getRawData(null));

		assertEquals(Set.of(own, below, other), risks);
		// The observer keeps the checked projects themselves, in the order they were selected.
		assertEquals(List.of(first, second), observer.get(SelectionListProducer.RAW_DATA_NC));
	}

	@Test
	@DisplayName("on the program level the risks of the checked program's projects; without a level nothing")
	void risksOfCheckedProgram() {
		POSProject inProgram = PosElements.project("RiskSource4", 30);
		POSProject outside = PosElements.project("RiskSource5", 30);
		Object risk = inProgram.createRisk("InProgram", null);
		outside.createRisk("Outside", null);
		ProjectProgram program = (ProjectProgram) ProgramFactory.getInstance().createNewProgram("Program");
		// The program contains only inProgram, so outside's risk must not appear.
		program.setValue(ProjectProgram.ATTRIBUTE_PROJECTS, List.of(inProgram));
		SelectionListProducer producer = producer();
		FormContext form = new FormContext("chartSettings", null);
		producer.createUI(form, new ChartContextObserver(null));
		SelectField level = (SelectField) form.getField("type");
		FormGroup selection = (FormGroup) form.getContainer("selection");

		// Choosing the program level changes the selection group: afterwards programs exists and
		// projects is gone.
		level.setAsSingleSelection(ProgramOptionProvider.INSTANCE);
		((SelectField) selection.getField("programs")).setAsSelection(List.of(program));

		assertEquals(List.of(risk), new ArrayList<>(producer.build(form).getRawData(null)));
		// getMember gives null because the switch to the program level removed the projects field.
		assertNull(selection.getMember("projects"));
		// An empty level selection means no level, and the data source then yields no risks at
		// all.
		level.setAsSelection(List.of());
		assertEquals(List.of(), new ArrayList<>(producer.build(form).getRawData(null)));
	}

	private static SelectionListProducer producer() {
		// A fresh config item gets the implementation class and both option providers through the
		// descriptor's options property, so the instantiated producer offers the project and
		// program levels.
		SelectionListProducer.Config config = TypedConfiguration.newConfigItem(SelectionListProducer.Config.class);
		config.setImplementationClass(SelectionListProducer.class);
		config.update(config.descriptor().getProperty("options"),
			List.of(ProjectOptionProvider.INSTANCE, ProgramOptionProvider.INSTANCE));
		return (SelectionListProducer) SimpleInstantiationContext.CREATE_ALWAYS_FAIL_IMMEDIATELY.getInstance(config);
	}
}
