/*
 * Tests the stored settings of the business report under a newly created user. The store dialog's
 * create handler saves the form as a setting named "Mine". The store handler then updates that
 * setting from a changed form, and the reset handler writes it back into the form. Finally the
 * delete handler removes it. The create step is expected to select the new setting in the
 * stored-report selector.
 */
package com.cyrarix.project.pos.layout.orgUnit;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.DisplayName;
import org.junit.jupiter.api.Test;

import com.cyrarix.basic.DateUtil;
import com.cyrarix.contact.orgunit.OrgUnitFactory;
import com.cyrarix.knowledge.wrap.person.Person;
import com.cyrarix.knowledge.wrap.person.PersonManager;
import com.cyrarix.layout.form.model.SelectField;
import com.cyrarix.layout.form.model.StringField;
import com.cyrarix.project.pos.PosStart;
import com.cyrarix.project.pos.model.BusinessReportSetting;
import com.cyrarix.project.pos.orgUnit.POSOrgUnit;
import com.cyrarix.project.stem.project.Project;
import com.cyrarix.project.stem.project.ProjectRoot;
import com.cyrarix.tool.boundsec.CommandHandlerFactory;
import com.cyrarix.tool.boundsec.HandlerResult;
import com.cyrarix.util.TLContext;

/**
 * Job "business report settings CRUD": the form state of a business report is stored as a named
 * setting of the user, updated, read back into the form and deleted.
 */
@DisplayName("Job: Business report settings CRUD")
class BusinessReportSettingsJobTest {

	/**
	 * The user who was current before this class ran; restored after all tests.
	 */
	private static Person _formerUser;

	@BeforeAll
	static void start() throws Exception {
		PosStart.ensureStarted();
		_formerUser = TLContext.getContext().getCurrentPersonWrapper();
		// A new person per run, its name made distinct with System.nanoTime(); the settings below
		// belong to this user.
		TLContext.getContext().setCurrentPersonWrapper(PersonManager.getManager().createPerson("reviewer" + System.nanoTime()));
	}

	@AfterAll
	static void logout() {
		TLContext.getContext().setCurrentPersonWrapper(_formerUser);
	}

	@Test
	@DisplayName("a setting made for the current year is selected; a stored fixed month comes back on reset; deleting removes it")
	void createStoreResetDelete() {
		Date start = new Date();
		// Both projects run from now for 1,000,000,000 ms, about 11.6 days.
		Project first = ProjectRoot.getInstance().createProject("Reviewed one", start, new Date(start.getTime() + 1000000000L));
		Project second = ProjectRoot.getInstance().createProject("Reviewed two", start, new Date(start.getTime() + 1000000000L));
		POSOrgUnit unit = (POSOrgUnit) OrgUnitFactory.getInstance().getRootOrgUnit().createChild("Reviews", "OrgUnit");
		unit.setValue(POSOrgUnit.PROJECTS, Set.of(first, second));
		BusinessReportComponent report = BusinessReports.component(unit);
		SelectField table = BusinessReports.field(report, BusinessReportComponent.TABLE_PORTFOLIO);
		SelectField settings = BusinessReports.field(report, BusinessReportComponent.STORED_REPORT_SELECTOR);
		SelectField year = BusinessReports.field(report, BusinessReportComponent.YEAR_SELECTOR);
		SelectField month = BusinessReports.field(report, BusinessReportComponent.MONTH_SELECTOR);
		// Only the first project is selected when the setting is created.
		table.setAsSelection(BusinessReportUtil.getSelectedPortfolioTreeNodes(table, List.of(first)));
		StoreBusinessReportSettingsDialog dialog =
			(StoreBusinessReportSettingsDialog) report.getDialog("storeBusinessReportSettings");
		((StringField) dialog.getFormContext().getMember(StoreBusinessReportSettingsDialog.SETTING_NAME_FIELD)).setValue("Mine");

		// The create handler is named in the dialog's configuration, fetched from the handler
		// factory and run on the dialog with the unit as model.
		String create = ((StoreBusinessReportSettingsDialog.Config) dialog.getConfig()).getCreateHandler();
		assertTrue(CommandHandlerFactory.getInstance().getHandler(create)
			.handleCommand(null, dialog, unit, Collections.emptyMap()).isSuccess());
		// After creation the new setting is the selector's single selection.
		BusinessReportSetting setting = (BusinessReportSetting) settings.getSingleSelection();
		assertEquals("Mine", setting.getName());
		// Created with the year still on its default, the setting is marked as current review and
		// its reference date lies in this year.
		assertTrue(setting.getBooleanValue("isCurrentReview"));
		assertEquals(DateUtil.getYearOfDate(new Date()), DateUtil.getYearOfDate(setting.getReferenceDate()));
		assertEquals(List.of(first), List.copyOf(setting.getPortfolio()));

		int lastYear = new GregorianCalendar().get(Calendar.YEAR) - 1;
		year.setAsSingleSelection(String.valueOf(lastYear));
		month.setAsSingleSelection("5");
		table.setAsSelection(BusinessReportUtil.getSelectedPortfolioTreeNodes(table, List.of(first, second)));
		// Store writes the changed form into the same setting object: a fixed past year turns
		// isCurrentReview off, and both projects become the portfolio.
		assertTrue(handle(StoreBusinessReportSettingHandler.COMMAND, report).isSuccess());
		assertFalse(setting.getBooleanValue("isCurrentReview"));
		assertEquals(Set.of(first, second), Set.copyOf(setting.getPortfolio()));

		// The form is moved away from the stored values: the year goes back to "current" and the
		// selection is emptied. Reset must restore last year, month "5" and two selected rows.
		year.setAsSingleSelection("current");
		table.setAsSelection(Collections.emptyList());
		assertTrue(handle(ResetBusinessReportSettingHandler.COMMAND, report).isSuccess());
		assertEquals(String.valueOf(lastYear), year.getSingleSelection());
		assertEquals("5", month.getSingleSelection());
		assertEquals(2, table.getSelection().size());

		// Delete invalidates the setting and drops it from the selector's options.
		assertTrue(handle(DeleteBusinessReportSettingHandler.COMMAND, report).isSuccess());
		assertFalse(setting.tValid());
		assertFalse(settings.getOptions().contains(setting));
	}

	/**
	 * Runs the report's command of the given id with the report's model, no arguments and null as
	 * first argument, and returns its result.
	 */
	private static HandlerResult handle(String command, BusinessReportComponent report) {
		return report.getCommandById(command).handleCommand(null, report, report.getModel(), Collections.emptyMap());
	}
}
