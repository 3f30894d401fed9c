/*
 * Save command of the business report form. After the regular attribute apply, it writes the
 * form's selections into the stored setting chosen in "StoredReportSelector" instead of creating a
 * new one. The year and month selectors become the reference date, the table gives the portfolio,
 * and the publish flag decides whether the chosen persons are kept or cleared.
 * ResetBusinessReportSettingHandler reads the same fields back, and StoreBusinessReportRule must
 * allow the command.
 */
package com.cyrarix.project.pos.layout.orgUnit;

import com.cyrarix.basic.DateUtil;
import com.cyrarix.basic.config.InstantiationContext;
import com.cyrarix.element.meta.form.component.DefaultApplyAttributedCommandHandler;
import com.cyrarix.knowledge.wrap.person.Person;
import com.cyrarix.layout.form.component.AbstractApplyCommandHandler;
import com.cyrarix.layout.form.model.BooleanField;
import com.cyrarix.layout.form.model.FormContext;
import com.cyrarix.layout.form.model.SelectField;
import com.cyrarix.mig.html.layout.LayoutComponent;
import com.cyrarix.project.pos.model.BusinessReportSetting;
import com.cyrarix.tool.execution.CombinedExecutabilityRule;
import com.cyrarix.tool.execution.ExecutabilityRule;
import com.cyrarix.tool.execution.NullModelHidden;

import java.util.Collection;
import java.util.Collections;
import java.util.Date;

/**
 * Stores the current selections of the {@link BusinessReportComponent} form into the selected
 * setting.
 */
public class StoreBusinessReportSettingHandler extends DefaultApplyAttributedCommandHandler {

	private static final ExecutabilityRule EXEC_RULE = CombinedExecutabilityRule.combine(NullModelHidden.INSTANCE, StoreBusinessReportRule.INSTANCE);

	/** ID of this command handler. */
	public static final String COMMAND = "storeBusinessReportSetting";

	/**
	 * Creates a {@link StoreBusinessReportSettingHandler}.
	 */
	public StoreBusinessReportSettingHandler(InstantiationContext context, AbstractApplyCommandHandler.Config config) {
		super(context, config);
	}

	@Override
	protected boolean storeChanges(LayoutComponent aComponent, FormContext aContext, Object aModel) {
		// The superclass apply runs first; its result is kept only when no stored setting is
		// selected.
		boolean result = super.storeChanges(aComponent, aContext, aModel);
		SelectField settingSelector = (SelectField) aContext.getMember("StoredReportSelector");
		// update the selected setting instead of creating a new one
		Object selectedSetting = settingSelector.getSingleSelection();
		if (selectedSetting instanceof BusinessReportSetting) {
			SelectField yearSelector = (SelectField) aContext.getMember("yearSelector");
			String selectedYear = (String) yearSelector.getSingleSelection();
			boolean current = false;
			// "current" is stored as today's year together with isCurrentReview set to true, so
			// the reset command later shows "current" again instead of a fixed year.
			if ("current".equals(selectedYear)) {
				current = true;
				selectedYear = String.valueOf(DateUtil.getYearOfDate(new Date()));
			}
			SelectField monthSelector = (SelectField) aContext.getMember("monthSelector");
			String selectedMonth = (String) monthSelector.getSingleSelection();
			// BusinessReportUtil combines the year string and the month selection into the
			// reference date.
			Date selectedDate = BusinessReportUtil.getSelectedDate(selectedYear, selectedMonth);
			SelectField tableField = (SelectField) aContext.getMember("projectsProgramsTable");
			// update attributes
			((BusinessReportSetting) selectedSetting).setReferenceDate(selectedDate);
			((BusinessReportSetting) selectedSetting).setBoolean("isCurrentReview", current);
			((BusinessReportSetting) selectedSetting).setPortfolio(BusinessReportUtil.getSelectedPortolioBusinessObjects(tableField));
			
			// persons to publish to
			SelectField publishedPersonsField = (SelectField) aContext.getMember("publishedPersons");
			@SuppressWarnings("unchecked")
			Collection<Person> publishedPersons = (Collection<Person>) publishedPersonsField.getValue();
			
			BooleanField publishSettingField = (BooleanField) aContext.getMember("publishSetting");
			// When publishing is off, the setting's published persons are cleared and the form
			// field is emptied too, so the form matches what was stored.
			if (publishSettingField.getAsBoolean()) {
				// set published fields and according persons
				((BusinessReportSetting) selectedSetting).setPublishedPersons(publishedPersons);
			} else {
				// reset published fields and persons
				((BusinessReportSetting) selectedSetting).setPublishedPersons(null);
				publishedPersonsField.initializeField(Collections.<Person> emptyList());	
			}
			// Set to true whenever a setting was updated, so the method reports success whatever
			// the superclass returned.
			result = true;
		}
		return result;
	}

	@Override
	public ExecutabilityRule createExecutabilityRule() {
		return EXEC_RULE;
	}
}
