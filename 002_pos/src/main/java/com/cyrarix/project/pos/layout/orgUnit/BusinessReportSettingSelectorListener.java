/*
 * Reacts to a new choice in the stored-setting selector by copying that setting into the other
 * report fields. It records the choice in the personal configuration and re-checks the setting's
 * portfolio nodes in the table field. It then sets year and month from the setting's reference
 * date and fills the publishing fields, enabling or locking them depending on whether the current
 * user owns the setting. Any selection that is not a setting resets these fields and hides the
 * publishing controls.
 */
package com.cyrarix.project.pos.layout.orgUnit;

import com.cyrarix.basic.DateUtil;
import com.cyrarix.basic.IdentifierUtil;
import com.cyrarix.knowledge.wrap.person.Person;
import com.cyrarix.knowledge.wrap.person.PersonalConfiguration;
import com.cyrarix.layout.form.FormField;
import com.cyrarix.layout.form.ValueListener;
import com.cyrarix.layout.form.model.BooleanField;
import com.cyrarix.layout.form.model.SelectField;
import com.cyrarix.project.pos.model.BusinessReportSetting;
import com.cyrarix.project.stem.program.ProjectProgram;
import com.cyrarix.project.stem.project.AbstractProjectElement;
import com.cyrarix.tool.boundsec.BoundHelper;
import com.cyrarix.util.TLContext;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * Listener for updating filter when a stored business report is selected.
 */
public class BusinessReportSettingSelectorListener implements ValueListener {

	private SelectField _tableField;

	private SelectField _yearSelector;

	private SelectField _monthSelector;

	private BooleanField _publishField;

	private SelectField _publishedPersons;

	/**
	 * Creates a new {@link BusinessReportSettingSelectorListener}.
	 */
	public BusinessReportSettingSelectorListener(SelectField tableField, SelectField yearSelectField, SelectField monthSelectField,
			BooleanField publishField, SelectField publishedPersons) {
		_tableField = tableField;
		_yearSelector = yearSelectField;
		_monthSelector = monthSelectField;
		_publishField = publishField;
		_publishedPersons = publishedPersons;
	}

	@Override
	public void valueChanged(FormField field, Object oldValue, Object newValue) {
		// The choice is read from the field's single selection, not from newValue. No selection,
		// or any option that is not a setting, goes to the reset branch.
		Object selectedSetting = ((SelectField) field).getSingleSelection();
		if (selectedSetting instanceof BusinessReportSetting) {
			storeSettingSelectionInPersonalConfig((BusinessReportSetting) selectedSetting);
			initializeTableField((BusinessReportSetting) selectedSetting);
			Date selectedDate = ((BusinessReportSetting) selectedSetting).getReferenceDate();
			boolean isCurrent = ((BusinessReportSetting) selectedSetting).getBooleanValue("isCurrentReview");
			// Months are zero-based, as in BusinessReportUtil.MONTH_OPTIONS, so a reference date
			// in March yields "2".
			String selectedMonth = String.valueOf(DateUtil.getMonthOfDate(selectedDate));
			String selectedYear = String.valueOf(DateUtil.getYearOfDate(selectedDate));
			if (isCurrent) {
				// A setting flagged isCurrentReview shows the "current" year marker instead of the
				// year of its reference date. Its month is left unset, because the year selector
				// disables the month choice for "current".
				selectedYear = BusinessReportUtil.YEAR_SELECTION_CURRENT;
			}
			_yearSelector.initializeField(Collections.singletonList(selectedYear));
			if (!isCurrent) {   // month option won't be selectable for 'current' setting, therefore it shouldn't be initialized  
				_monthSelector.initializeField(Collections.singletonList(selectedMonth));
			}
			
			// Publishing state and the list of persons it is published to come from the setting's
			// isPublished and publishedPersons attributes.
			_publishField.initializeField(((BusinessReportSetting) selectedSetting).getBooleanValue("isPublished"));
			_publishedPersons.initializeField(((BusinessReportSetting) selectedSetting).getValue("publishedPersons"));
			
			_publishField.setVisible(true);
			_publishedPersons.setVisible(true);
			
			Person currentUser = TLContext.getContext().getCurrentPersonWrapper();
			// Only the logged-in owner, compared by identity, may change publishing.
			if (((BusinessReportSetting) selectedSetting).getPerson() == currentUser) {
				_publishField.setImmutable(false);
				// The person list becomes editable and mandatory only when the setting is already
				// published. Otherwise its disabled and mandatory states stay as they were before.
				if (_publishField.getAsBoolean()) {
					_publishedPersons.setDisabled(false);
					_publishedPersons.setMandatory(true);
				}
			} else {
				// settings data are readonly for non-owner
				_publishField.setImmutable(true);
				_publishedPersons.setDisabled(true);
				_publishedPersons.setMandatory(false);
			}
			
		} else { // Handling 'New setting' option
			storeSettingSelectionInPersonalConfig(null);
			// A new setting starts on the "current" year. The month field is not touched here, and
			// the publishing controls are cleared and hidden.
			_yearSelector.initializeField(Collections.singletonList(BusinessReportUtil.YEAR_SELECTION_CURRENT));
			_publishField.initializeField(false);
			_publishedPersons.initializeField(Collections.EMPTY_LIST);
			
			_publishField.setVisible(false);
			_publishedPersons.setVisible(false);
				
		}
	}
	
	/**
	 * Initialization of table field with selected program elements.
	 */
	protected void initializeTableField(BusinessReportSetting selectedSetting) {
		// Portfolio entries are split by type so that each group can be filtered through the
		// permission check. Entries that are neither project elements nor programs are dropped.
		List<AbstractProjectElement> portfolioProjectElts = new ArrayList<>();
		List<ProjectProgram> portfolioPrograms = new ArrayList<>();
		
		for (Object portfolioElt : selectedSetting.getPortfolio()) {
			if (portfolioElt instanceof AbstractProjectElement) {
				portfolioProjectElts.add((AbstractProjectElement) portfolioElt);
			} else if (portfolioElt instanceof ProjectProgram) {
				portfolioPrograms.add((ProjectProgram) portfolioElt);
			}
		}
		BoundHelper boundHelper = BoundHelper.getInstance();
		// Only elements the root checker allows are kept. The results are copied into new lists so
		// that the programs can be appended to the elements.
		List allowedElts = new ArrayList<>(boundHelper.allow(portfolioProjectElts, boundHelper.getRootChecker()));
		List allowedPrograms = new ArrayList<>(boundHelper.allow(portfolioPrograms, boundHelper.getRootChecker()));
		allowedElts.addAll(allowedPrograms);
		
		// Allowed objects are mapped to nodes of the table's option tree. Objects without a node
		// are skipped.
		_tableField.initializeField(BusinessReportUtil.getSelectedPortfolioTreeNodes(_tableField, allowedElts));
	}

	private void storeSettingSelectionInPersonalConfig(BusinessReportSetting selectedSetting) {
		PersonalConfiguration persConfig = PersonalConfiguration.getPersonalConfiguration();
		// The key is "StoredReportSelector" followed by the external form of the component's
		// context id, so each report context remembers its own choice. The value is the setting's
		// external id, or null to clear it.
		String contectID = IdentifierUtil.toExternalForm(BusinessReportComponent.getContextID(_tableField));
		if (selectedSetting != null) {
			persConfig.setJSONValue("StoredReportSelector" + contectID, IdentifierUtil.toExternalForm(selectedSetting.getID()));
		} else {
			persConfig.setJSONValue("StoredReportSelector" + contectID, null);			
		}
	}

}
