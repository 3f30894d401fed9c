/*
 * Tests that POSElementFactory builds the BusinessReportSetting, ExportTemplate and
 * ExportTemplatePlaceholder wrappers from their type names. It also checks that their values read
 * back: the published flag follows the list of published persons, and a placeholder's row count
 * comes back through its template.
 */
package com.cyrarix.project.pos.model;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.DisplayName;
import org.junit.jupiter.api.Test;

import com.cyrarix.knowledge.wrap.person.PersonManager;
import com.cyrarix.project.pos.PosStart;

/**
 * Job "settings/model wrappers": the pos element factory creates the setting wrappers of their
 * model types.
 */
@DisplayName("Job: settings/model wrappers")
class SettingsJobTest {

	@BeforeAll
	static void start() throws Exception {
		PosStart.ensureStarted();
	}

	@Test
	@DisplayName("a report setting is published once it has persons; an export template keeps its placeholders")
	void settings() {
		POSElementFactory factory = POSElementFactory.getInstance();
		// createNewWrapper takes the type name as a string, hence the casts to the concrete
		// wrapper classes.
		BusinessReportSetting setting = (BusinessReportSetting) factory.createNewWrapper("BusinessReportSetting");
		ExportTemplate template = (ExportTemplate) factory.createNewWrapper("ExportTemplate");
		ExportTemplatePlaceholder title = (ExportTemplatePlaceholder) factory.createNewWrapper("ExportTemplatePlaceholder");
		// With an empty person list the setting is not published.
		setting.setPublishedPersons(List.of());
		assertFalse(setting.getIsPublished());
		// System.nanoTime keeps the person name distinct each time the test runs.
		setting.setPublishedPersons(List.of(PersonManager.getManager().createPerson("reader" + System.nanoTime())));
		title.setRows(3L);
		template.setPlaceholders(List.of(title));

		assertTrue(setting.getIsPublished());
		assertEquals(BusinessReportSetting.ME_TYPE, setting.tType().toString());
		assertEquals(ExportTemplate.ME_TYPE, template.tType().toString());
		assertEquals(ExportTemplatePlaceholder.ME_TYPE, title.tType().toString());
		// The row count is set as the Long 3 and read back as the Integer 3.
		assertEquals(Integer.valueOf(3), template.getPlaceholders().get(0).getRows());
	}
}
