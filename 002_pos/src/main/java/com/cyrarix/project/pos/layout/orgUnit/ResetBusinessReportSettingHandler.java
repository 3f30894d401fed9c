/*
 * Command that discards edits on the business report form by loading the chosen stored setting
 * back into its fields: the portfolio table, the year and month selectors, the publish flag and
 * the published persons. It is enabled only when ResetBusinessReportRule allows it and the model
 * is not null, and it asks for confirmation before running. The field names must match those that
 * StoreBusinessReportSettingHandler reads when saving.
 */
package com.cyrarix.project.pos.layout.orgUnit;

import com.cyrarix.basic.DateUtil;
import com.cyrarix.basic.config.InstantiationContext;
import com.cyrarix.layout.DisplayContext;
import com.cyrarix.layout.form.component.FormComponent;
import com.cyrarix.layout.form.model.BooleanField;
import com.cyrarix.layout.form.model.FormContext;
import com.cyrarix.layout.form.model.SelectField;
import com.cyrarix.mig.html.layout.LayoutComponent;
import com.cyrarix.project.pos.model.BusinessReportSetting;
import com.cyrarix.tool.boundsec.AbstractCommandHandler;
import com.cyrarix.tool.boundsec.HandlerResult;
import com.cyrarix.tool.execution.CombinedExecutabilityRule;
import com.cyrarix.tool.execution.ExecutabilityRule;
import com.cyrarix.tool.execution.NullModelHidden;

import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.Map;

/**
 * Resets the form to the values of the selected stored setting.
 */
public class ResetBusinessReportSettingHandler extends AbstractCommandHandler {

	/**
	 * Built once and shared by every instance of the handler.
	 */
	private static final ExecutabilityRule EXEC_RULE = CombinedExecutabilityRule.combine(NullModelHidden.INSTANCE, ResetBusinessReportRule.INSTANCE);

	/** ID of the command executed by this handler. */
	public static final String COMMAND = "resetBusinessReportSettings";

	/**
	 * Creates a {@link ResetBusinessReportSettingHandler}.
	 */
	public ResetBusinessReportSettingHandler(InstantiationContext context, AbstractCommandHandler.Config config) {
		super(context, config);
	}

	@Override
	public HandlerResult handleCommand(DisplayContext aContext, LayoutComponent aComponent, Object model, Map<String, Object> someArguments) {
		if (aComponent instanceof FormComponent) {
			FormContext formContext = ((FormComponent) aComponent).getFormContext();
			SelectField settingSelector = (SelectField) formContext.getMember("StoredReportSelector");
			Object selectedSetting = settingSelector.getSingleSelection();

			// Without a stored setting selected, the form stays untouched and the default result
			// is returned.
			if (selectedSetting instanceof BusinessReportSetting) {
				// reset portfolio
				SelectField tableField = (SelectField) formContext.getMember("projectsProgramsTable");
				Collection portfolioOfStoredSetting = ((BusinessReportSetting) selectedSetting).getPortfolio();
				// BusinessReportUtil maps the stored portfolio objects to the matching tree nodes
				// of the table, and the field is initialized with those nodes.
				tableField.initializeField(BusinessReportUtil.getSelectedPortfolioTreeNodes(tableField, portfolioOfStoredSetting));

				// reset year and month
				Date referenceDate = ((BusinessReportSetting) selectedSetting).getReferenceDate();
				String selectedYear = String.valueOf(DateUtil.getYearOfDate(referenceDate));
				boolean isCurrent = ((BusinessReportSetting) selectedSetting).getBooleanValue("isCurrentReview");
				// A setting flagged as current review shows "current" in the year selector rather
				// than the year of its reference date; this mirrors the store handler, which turns
				// "current" into today's year.
				if (isCurrent) {
					selectedYear = "current";
				}

				SelectField yearSelector = (SelectField) formContext.getMember("yearSelector");
				yearSelector.initializeField(Collections.singletonList(selectedYear));

				// reset publish button
				BooleanField publishSettingField = (BooleanField) formContext.getMember("publishSetting");
				publishSettingField.initializeField(((BusinessReportSetting) selectedSetting).getBooleanValue("isPublished"));

				// reset persons selection
				SelectField publishedPersonsField = (SelectField) formContext.getMember("publishedPersons");
				publishedPersonsField.initializeField(((BusinessReportSetting) selectedSetting).getValue("publishedPersons"));
				// The month selector is set only for a fixed review; for a current review it keeps
				// its present value.
				if (!isCurrent) {
					SelectField monthSelector = (SelectField) formContext.getMember("monthSelector");
					monthSelector.initializeField(Collections.singletonList(String.valueOf(DateUtil.getMonthOfDate(referenceDate))));
				}
			}
		}
		return HandlerResult.DEFAULT_RESULT;
	}

	/**
	 * Returning true makes the user confirm before unsaved changes are overwritten by the stored
	 * values.
	 */
	@Override
	public boolean needsConfirm() {
		return true;
	}

	@Override
	public ExecutabilityRule createExecutabilityRule() {
		return EXEC_RULE;
	}

}
