/*
 * Decides whether the reset command is enabled on a business report form: the form needs unsaved
 * changes and a stored report setting chosen in the "StoredReportSelector" field.
 * ResetBusinessReportSettingHandler combines this rule with NullModelHidden.
 */
package com.cyrarix.project.pos.layout.orgUnit;

import com.cyrarix.layout.form.model.FormContext;
import com.cyrarix.layout.form.model.SelectField;
import com.cyrarix.mig.html.layout.LayoutComponent;
import com.cyrarix.project.pos.model.BusinessReportSetting;
import com.cyrarix.tool.execution.ExecutabilityRule;
import com.cyrarix.tool.execution.ExecutableState;

import java.util.Map;

/**
 * Disables the reset command if the form was not changed or no setting is selected.
 */
public class ResetBusinessReportRule implements ExecutabilityRule {

	/** Singleton instance of this class. */
	public static final ResetBusinessReportRule INSTANCE = new ResetBusinessReportRule();

	@Override
	public ExecutableState isExecutable(LayoutComponent aComponent, Object model, Map<String, Object> someValues) {
		if (aComponent instanceof BusinessReportComponent) {
			FormContext context = ((BusinessReportComponent) aComponent).getFormContext();
			// Checked first, so an unchanged form reports "noChanges" even when no setting is
			// selected.
			if (!context.isChanged()) {
				return ExecutableState.createDisabledState(aComponent.getResPrefix().key("noChanges"));
			}
			SelectField settingSelector = (SelectField) context.getMember("StoredReportSelector");

			Object selectedSetting = settingSelector.getSingleSelection();
			if (selectedSetting instanceof BusinessReportSetting) {
				return ExecutableState.EXECUTABLE;
			}
		}
		// Also returned for any component that is not a BusinessReportComponent.
		return ExecutableState.createDisabledState(aComponent.getResPrefix().key("noSettingSelected"));
	}

}
