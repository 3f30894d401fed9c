package com.cyrarix.project.stem.layout.project;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.Collections;
import java.util.Date;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.DisplayName;
import org.junit.jupiter.api.Test;

import com.cyrarix.basic.config.SimpleInstantiationContext;
import com.cyrarix.basic.config.TypedConfiguration;
import com.cyrarix.element.layout.structured.StructuredElementCreateComponent;
import com.cyrarix.element.meta.MetaElementFactory;
import com.cyrarix.knowledge.wrap.list.FastListElement;
import com.cyrarix.layout.form.model.FormContext;
import com.cyrarix.layout.form.model.FormFactory;
import com.cyrarix.layout.form.model.SelectField;
import com.cyrarix.project.stem.StemStart;
import com.cyrarix.project.stem.project.Project;
import com.cyrarix.project.stem.project.ProjectRoot;
import com.cyrarix.tool.boundsec.HandlerResult;
import com.cyrarix.tool.state.StateManager;

/**
 * Job "create project element": the create command gives the new element its date range, its
 * final report and the initial state.
 */
@DisplayName("Job: create project element")
class ProjectElementCreateJobTest {

	private static final long DAY = 24L * 60 * 60 * 1000;

	@BeforeAll
	static void start() throws Exception {
		StemStart.ensureStarted();
	}

	@Test
	@DisplayName("the new project gets its dates, a final report and the initial state")
	void createProjectElement() {
		ProjectRoot root = ProjectRoot.getInstance();
		StructuredElementCreateComponent component =
			(StructuredElementCreateComponent) SimpleInstantiationContext.CREATE_ALWAYS_FAIL_IMMEDIATELY.getInstance(
				TypedConfiguration.createConfigItemForImplementationClass(StructuredElementCreateComponent.class));
		component.setModel(root);
		Date start = new Date(System.currentTimeMillis() + 5 * DAY);
		Date end = new Date(start.getTime() + 60 * DAY);
		FormContext form = component.getFormContext();
		form.getField(StructuredElementCreateComponent.NAME_FIELD).setValue("Gamma");
		((SelectField) form.getField(StructuredElementCreateComponent.TYPE_FIELD))
			.setAsSingleSelection(MetaElementFactory.getInstance().getGlobalMetaElement("projElement.Project"));
		form.addMember(FormFactory.newDateField(ProjectElementCreateHandler.START_DATE, start, false));
		form.addMember(FormFactory.newDateField(ProjectElementCreateHandler.END_DATE, end, false));
		ProjectElementCreateHandler handler =
			(ProjectElementCreateHandler) SimpleInstantiationContext.CREATE_ALWAYS_FAIL_IMMEDIATELY.getInstance(
				TypedConfiguration.createConfigItemForImplementationClass(ProjectElementCreateHandler.class));

		HandlerResult result = handler.handleCommand(null, component, root, Collections.emptyMap());

		assertNull(result.getException());
		Project project = (Project) root.getChildren().stream()
			.filter(child -> "Gamma".equals(child.getName())).findFirst().orElseThrow();
		assertEquals(start, project.getStartDate());
		assertEquals(end, project.getEndDate());
		assertNotNull(project.getFinalReport());
		assertEquals(StateManager.getManager().getInitState().getKey(),
			((FastListElement) project.getValue("projectState")).getName());
	}
}
