/*
 * Deletes the setting currently chosen in the report component's stored-setting selector and
 * removes it from that selector's options. The command's model argument is not used to find the
 * setting; the selection of the StoredReportSelector field in the component's form context decides
 * what is deleted. Whether the command can run is decided by the inherited rule combined with
 * BusinessReportSelectedRule.
 */
package com.cyrarix.project.pos.layout.orgUnit;

import com.cyrarix.basic.config.InstantiationContext;
import com.cyrarix.layout.form.FormHandler;
import com.cyrarix.layout.form.component.AbstractDeleteCommandHandler;
import com.cyrarix.layout.form.model.FormContext;
import com.cyrarix.layout.form.model.SelectField;
import com.cyrarix.mig.html.layout.LayoutComponent;
import com.cyrarix.project.pos.model.BusinessReportSetting;
import com.cyrarix.tool.execution.CombinedExecutabilityRule;
import com.cyrarix.tool.execution.ExecutabilityRule;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Command handler for deleting selected {@link BusinessReportSetting}.
 */
 public class DeleteBusinessReportSettingHandler extends AbstractDeleteCommandHandler {

	/** Command for {@link DeleteBusinessReportSettingHandler}. */
	public static final String COMMAND = "deleteBusinessReportSetting";

	/**
	 * Create new {@link DeleteBusinessReportSettingHandler}.
	 */
	public DeleteBusinessReportSettingHandler(InstantiationContext context, Config config) {
		super(context, config);
	}

	protected void deleteObject(LayoutComponent component, Object model, Map<String, Object> arguments) {
		// Only a BusinessReportComponent is accepted. Any other component fails with the
		// cannot-delete error before its form context is touched.
		if (!(component instanceof BusinessReportComponent)) {
			throw failCannotDelete();
		}
		FormContext formContext = ((FormHandler) component).getFormContext();
		SelectField settingSelector = (SelectField) formContext.getMember("StoredReportSelector");
		Object selectedSetting = settingSelector.getSingleSelection();
		// With no selection, or an option that is not a setting, nothing is deleted and the
		// options stay unchanged.
		if (selectedSetting instanceof BusinessReportSetting) {
			if (deleteStoredBusinessReportSetting((BusinessReportSetting) selectedSetting)) {
				removeDeletedSettingFromSelector(settingSelector, selectedSetting);
			}
		}
	}

	/**
	 * Remove the selected setting from settingSelector options.
	 */
	private void removeDeletedSettingFromSelector(SelectField settingSelector, Object selectedSetting) {
		List<BusinessReportSetting> theOptions = new ArrayList<>(settingSelector.getOptions());
		// The selection is cleared before the options are replaced, so the field never keeps a
		// selected value that is no longer offered.
		settingSelector.initSingleSelection(null); // to remove selection from removed option
		theOptions.remove(selectedSetting);
		settingSelector.setOptions(theOptions);
	}

	/**
	 * Deletes a {@link BusinessReportSetting}.
	 * 
	 * @param theSetting
	 *        to be deleted.
	 * @return true if deletion is successful, false otherwise.
	 */
	public boolean deleteStoredBusinessReportSetting(BusinessReportSetting theSetting) {
		// This method always returns true. The return value decides in deleteObject whether the
		// setting is removed from the selector.
		theSetting.tDelete();
		return true;
	}

	@Override
	public ExecutabilityRule createExecutabilityRule() {
		return CombinedExecutabilityRule.combine(super.createExecutabilityRule(),
			BusinessReportSelectedRule.INSTANCE);
	}

}
