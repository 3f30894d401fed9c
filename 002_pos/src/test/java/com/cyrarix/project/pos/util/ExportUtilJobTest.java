/*
 * Sets up a parent org unit and a child org unit below the root and gives only the parent a custom
 * PowerPoint template with a title placeholder of one row and ten columns. A project assigned to
 * the child unit is then exported through POSExportUtil. The test checks that the parent's
 * template file is used and that the title is cut to the placeholder's size. It also checks that
 * the slide content and the download name reach the returned holder.
 */
package com.cyrarix.project.pos.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.DisplayName;
import org.junit.jupiter.api.Test;

import com.cyrarix.basic.io.binary.BinaryData;
import com.cyrarix.contact.orgunit.OrgUnitFactory;
import com.cyrarix.project.pos.PosStart;
import com.cyrarix.project.pos.layout.orgUnit.EditExportTemplatesPPTX;
import com.cyrarix.project.pos.layout.statusreport.POSPowerpointExportHandler.POSOfficeExportValueHolder;
import com.cyrarix.project.pos.model.ExportTemplate;
import com.cyrarix.project.pos.model.ExportTemplatePlaceholder;
import com.cyrarix.project.pos.model.POSElementFactory;
import com.cyrarix.project.pos.orgUnit.POSOrgUnit;
import com.cyrarix.project.stem.project.Project;
import com.cyrarix.project.stem.project.ProjectRoot;
import com.cyrarix.tool.export.AbstractOfficeExportHandler.OfficeExportValueHolder;

/**
 * Job "PowerPoint export helper": the export of a project takes the custom template of the nearest
 * org unit up its chain and cuts the title texts to the template's placeholders.
 */
@DisplayName("Job: PowerPoint export helper")
class ExportUtilJobTest {

	/**
	 * The template type key; it names the template and is passed again to the export, so the
	 * lookup can match them.
	 */
	private static final String TYPE = EditExportTemplatesPPTX.PROJECT_BASED_REPORT_TEMPLATE_EN;

	@BeforeAll
	static void start() throws Exception {
		PosStart.ensureStarted();
	}

	@Test
	@DisplayName("a project of a unit without templates is exported with the parent unit's template")
	void parentTemplate() {
		POSOrgUnit parent = (POSOrgUnit) OrgUnitFactory.getInstance().getRootOrgUnit().createChild("Exports", "OrgUnit");
		POSOrgUnit unit = (POSOrgUnit) parent.createChild("Exports north", "OrgUnit");
		// One byte is enough, since only the identity of the file object is checked, not its
		// content.
		BinaryData file = new BinaryData("custom.pptx", "application/vnd.ms-powerpoint", new byte[] { 1 });
		ExportTemplate template = (ExportTemplate) POSElementFactory.getInstance().createNewWrapper("ExportTemplate");
		template.setName(TYPE);
		template.setTemplate(file);
		template.setTemplateName(file.getName());
		ExportTemplatePlaceholder title =
			(ExportTemplatePlaceholder) POSElementFactory.getInstance().createNewWrapper("ExportTemplatePlaceholder");
		title.setName("title");
		// One row of ten columns limits the title to ten characters, the bound checked below.
		title.setRows(1L);
		title.setCols(10L);
		template.setPlaceholders(Collections.singletonList(title));
		Map<String, ExportTemplate> templates = new HashMap<>();
		templates.put(TYPE, template);
		// Only the parent holds templates; the child unit has none, so the lookup has to go up to
		// the parent.
		parent.setValue(POSOrgUnit.TEMPLATES, templates.values());
		Date start = new Date();
		Project project = ProjectRoot.getInstance().createProject("Exported", start, new Date(start.getTime() + 1000000));
		// The project belongs to the child unit, where the template search starts.
		project.setValue("orgUnit", unit);
		OfficeExportValueHolder content = new OfficeExportValueHolder(null, "report.pptx", "slides");

		// The title has 47 characters, well over the ten the placeholder allows, so it has to come
		// back shortened.
		OfficeExportValueHolder holder = POSExportUtil.getOfficeExportValueHolder(project, TYPE, content,
			Collections.singletonMap("title", "A project title much longer than ten characters"));

		// Identity check: the very file object set on the parent's template is handed on.
		assertSame(file, ((POSOfficeExportValueHolder) holder).customExportTemplate);
		Map<?, ?> values = (Map<?, ?>) holder.exportData;
		// The title itself is the failure message, showing what the cut produced.
		assertTrue(((String) values.get("title")).length() <= 10, (String) values.get("title"));
		// The slide content is expected under this key of the export data.
		assertTrue(values.containsKey("ADDSLIDES_CONTENT"));
		assertEquals("report.pptx", holder.downloadFileName);
	}
}
