/*
 * Decides whether the store command is enabled on a business report form. The form must have
 * unsaved changes, a stored setting must be selected, and that setting must belong to the
 * logged-in user. StoreBusinessReportSettingHandler combines this rule with NullModelHidden.
 */
package com.cyrarix.project.pos.layout.orgUnit;

import com.cyrarix.knowledge.wrap.person.Person;
import com.cyrarix.layout.form.model.FormContext;
import com.cyrarix.layout.form.model.SelectField;
import com.cyrarix.mig.html.layout.LayoutComponent;
import com.cyrarix.project.pos.model.BusinessReportSetting;
import com.cyrarix.tool.execution.ExecutabilityRule;
import com.cyrarix.tool.execution.ExecutableState;
import com.cyrarix.util.TLContext;

import java.util.Map;

/**
 * Disables the store command if the logged in user does not own the selected setting.
 */
public class StoreBusinessReportRule implements ExecutabilityRule {

	/** Singleton instance of this class. */
	public static final StoreBusinessReportRule INSTANCE = new StoreBusinessReportRule();

	@Override
	public ExecutableState isExecutable(LayoutComponent aComponent, Object model, Map<String, Object> someValues) {
		if (aComponent instanceof BusinessReportComponent) {
			FormContext context = ((BusinessReportComponent) aComponent).getFormContext();
			// Checked first, so an unchanged form reports "noChanges" before selection or
			// ownership are looked at.
			if (!context.isChanged()) {
				return ExecutableState.createDisabledState(aComponent.getResPrefix().key("noChanges"));
			}
			SelectField settingSelector = (SelectField) context.getMember("StoredReportSelector");

			Object selectedSetting = settingSelector.getSingleSelection();
			if (selectedSetting instanceof BusinessReportSetting) {
				Person currentUser = TLContext.getContext().getCurrentPersonWrapper();
				// Owners are compared by reference, so the check relies on the setting's person
				// and the context's person wrapper being the same object.
				if (((BusinessReportSetting) selectedSetting).getPerson() == currentUser) {
					return ExecutableState.EXECUTABLE;
				} else {
					return ExecutableState.createDisabledState(aComponent.getResPrefix().key("changeSettingOfOtherUser"));
				}
			}
		}
		// Also returned for components other than BusinessReportComponent.
		return ExecutableState.createDisabledState(aComponent.getResPrefix().key("noSettingSelected"));
	}

}
