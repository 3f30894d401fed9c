/*
 * Enables a command only when the component's stored report selector holds a BusinessReportSetting
 * owned by the current user. A setting owned by someone else gives a "deleteSettingOfOtherUser"
 * disabled state, and every other case gives "noSettingSelected".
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
 * Rule which is executable only if a stored report setting of the current user is selected.
 */
public class BusinessReportSelectedRule implements ExecutabilityRule {

	/**
	 * Singleton instance
	 */
	public static final BusinessReportSelectedRule INSTANCE = new BusinessReportSelectedRule();
	
	@Override
	public ExecutableState isExecutable(LayoutComponent aComponent, Object model,
			Map<String, Object> someValues) {
		if(aComponent instanceof BusinessReportComponent) {
			FormContext context = ((BusinessReportComponent)aComponent).getFormContext();
			// Assumes the form context exists and holds "StoredReportSelector" as a SelectField.
			SelectField settingSelector = (SelectField) context.getMember("StoredReportSelector");
			Object selectedSetting = settingSelector.getSingleSelection();
			if(selectedSetting instanceof BusinessReportSetting) {
				Person currentUser = TLContext.getContext().getCurrentPersonWrapper();
				// Ownership is checked by reference identity against the current person wrapper,
				// not by equals.
				if(((BusinessReportSetting)selectedSetting).getPerson() == currentUser) {
					return ExecutableState.EXECUTABLE;
				}
				else {
					return ExecutableState.createDisabledState(aComponent.getResPrefix().key("deleteSettingOfOtherUser"));
				}
			}

		}
		// Reached both for other component types and when no setting is selected; the command is
		// disabled rather than hidden.
		return ExecutableState.createDisabledState(aComponent.getResPrefix().key("noSettingSelected"));
	}

}
