/*
 * Lets the user save the current business report selection under a name, and adds the saved
 * setting to the report that opened the dialog. The dialog form has only a name field. The nested
 * handler builds the new BusinessReportSetting from the form state of the dialog parent, a
 * BusinessReportComponent: the "projectsProgramsTable" field gives the context and the portfolio,
 * and the "yearSelector" and "monthSelector" fields give the reference date. When the created
 * setting reaches handleNew, it is appended to the parent's "StoredReportSelector" options and
 * selected there. Both halves cast the dialog parent to BusinessReportComponent and look up its
 * fields by name, so that parent must provide all of these members.
 */
package com.cyrarix.project.pos.layout.orgUnit;

import com.cyrarix.basic.DateUtil;
import com.cyrarix.basic.StringServices;
import com.cyrarix.basic.TLID;
import com.cyrarix.basic.config.ConfigurationException;
import com.cyrarix.basic.config.InstantiationContext;
import com.cyrarix.basic.config.annotation.defaults.StringDefault;
import com.cyrarix.element.meta.gui.AbstractCreateAttributedCommandHandler;
import com.cyrarix.knowledge.wrap.Wrapper;
import com.cyrarix.knowledge.wrap.WrapperFactory;
import com.cyrarix.layout.form.FormContainer;
import com.cyrarix.layout.form.component.AbstractCreateCommandHandler;
import com.cyrarix.layout.form.component.AbstractCreateComponent;
import com.cyrarix.layout.form.constraints.StringLengthConstraint;
import com.cyrarix.layout.form.model.FormContext;
import com.cyrarix.layout.form.model.FormFactory;
import com.cyrarix.layout.form.model.SelectField;
import com.cyrarix.layout.form.model.StringField;
import com.cyrarix.mig.html.layout.LayoutComponent;
import com.cyrarix.project.pos.model.BusinessReportSetting;
import com.cyrarix.project.pos.model.POSElementFactory;
import com.cyrarix.project.pos.orgUnit.POSOrgUnit;
import com.cyrarix.project.pos.stem.project.POSProject;
import com.cyrarix.project.pos.stem.project.POSSubElement;
import com.cyrarix.project.stem.program.ProjectProgram;
import com.cyrarix.util.TLContext;
import com.cyrarix.util.error.TopLogicException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * A {@link AbstractCreateComponent} for storing settings for a business report.
 *
 * This class takes a {@link POSOrgUnit}, {@link ProjectProgram}, {@link POSProject} or
 * {@link POSSubElement} as model.
 *
 */
public class StoreBusinessReportSettingsDialog extends AbstractCreateComponent {

	/**
	 * The configuration options for the {@link StoreBusinessReportSettingsDialog} component.
	 */
	public interface Config extends AbstractCreateComponent.Config {

		/**
		 * The {@link CreateBusinessReportSettingHandler} to create the new setting.
		 */
		@StringDefault(CreateBusinessReportSettingHandler.COMMAND)
		@Override
		String getCreateHandler();

	}

	/**
	 * The name of the {@link StringField} to set the name for the setting.
	 */
	public static final String SETTING_NAME_FIELD = "SettingName";

	/**
	 * Create a new {@link StoreBusinessReportSettingsDialog}.
	 *
	 * @param context
	 *        The creation context.
	 * @param atts
	 *        The component configuration.
	 */
	public StoreBusinessReportSettingsDialog(InstantiationContext context, Config atts)
			throws ConfigurationException {
		super(context, atts);
	}

	/**
	 * Accepts exactly four model types. Any other object, including null, is rejected as the
	 * internal model.
	 */
	@Override
	protected boolean supportsInternalModel(Object anObject) {
		return
			anObject instanceof POSOrgUnit ||
			anObject instanceof ProjectProgram ||
			anObject instanceof POSProject ||
			anObject instanceof POSSubElement;
	}

	@Override
	public FormContext createFormContext() {
		// The form holds one member, the setting name, which the handler later reads back through
		// SETTING_NAME_FIELD.
		FormContext context = new FormContext("FormContext", getResPrefix());
		StringField settingNameField = FormFactory.newStringField(SETTING_NAME_FIELD);
		// Mandatory, so a value is required; the length constraint below caps it at 50 characters.
		settingNameField.setMandatory(true);
		settingNameField.addConstraint(new StringLengthConstraint(0, 50));
		context.addMember(settingNameField);
		return context;
	}

	@Override
	public void handleNew(Object aNewObject) {
		// The super call runs first. The parent's selector is only touched when the new object
		// really is a BusinessReportSetting.
		super.handleNew(aNewObject);
		if (aNewObject instanceof BusinessReportSetting) {
			// The cast fails with a ClassCastException if the dialog was opened from any other
			// component type.
			BusinessReportComponent dialogParent = (BusinessReportComponent) getDialogParent();
			FormContext parentContext = dialogParent.getFormContext();
			SelectField settingSelector =
				(SelectField) parentContext.getMember("StoredReportSelector");
			// The current options are copied into a new list and the new setting is appended at
			// the end. The fresh list is then handed to setOptions, so the selector receives a
			// changed options list.
			List<BusinessReportSetting> options = new ArrayList<>(settingSelector.getOptions());
			options.add((BusinessReportSetting) aNewObject);
			settingSelector.setOptions(options);
			// The value is set as a one-element list, so the new setting becomes the only
			// selection and any earlier selection is replaced.
			settingSelector.setValue(Collections.singletonList(aNewObject));
		}
	}

	public static class CreateBusinessReportSettingHandler extends AbstractCreateAttributedCommandHandler {

		/**
		 * The name of the {@link AbstractCommandHandler} to call this handler.
		 */
		public static final String COMMAND = "createBusinessReportSetting";

		/** {@link TypedConfiguration} constructor for {@link CreateBusinessReportSettingHandler}. */
		public CreateBusinessReportSettingHandler(InstantiationContext context, AbstractCreateCommandHandler.Config config) {
			super(context, config);
		}

		@Override
		public Wrapper createObject(LayoutComponent component, Object createContext, FormContainer formContainer, Map arguments) {
			// Context ID, context type and the portfolio all come from the parent's
			// projects/programs table field, not from the dialog's own form.
			SelectField tableField = getTableField(component);
			TLID contextID = BusinessReportComponent.getContextID(tableField);
			String contextType = BusinessReportComponent.getContextType(tableField);
			// Get context
			if (!StringServices.isEmpty(contextID) && !StringServices.isEmpty(contextType)) {
				// Reached only when both the context ID and the context type are non-empty;
				// otherwise the else branch throws and no setting is created.
				Wrapper theContext = (Wrapper) WrapperFactory.getWrapper(contextID, contextType);
				// Get new object
				BusinessReportSetting newSetting =
					(BusinessReportSetting) POSElementFactory.getInstance().createNewWrapper("BusinessReportSetting");
				// Set name
				newSetting.setName(getNameForNewSetting(formContainer));
				// Set the person
				newSetting.setPerson(TLContext.getContext().getCurrentPersonWrapper());
				// Set the context
				newSetting.setContext(theContext);
				// Set the portfolio
				newSetting.setPortfolio(BusinessReportUtil.getSelectedPortolioBusinessObjects(tableField));
				// Set reference date
				SelectField yearSelector = (SelectField)
					((BusinessReportComponent) component.getDialogParent()).getFormContext().getMember("yearSelector");
				// Both selectors are looked up by name in the dialog parent's form context; a
				// missing member would fail here when getSingleSelection is called.
				SelectField monthSelector = (SelectField)
					((BusinessReportComponent) component.getDialogParent()).getFormContext().getMember("monthSelector");
				// The year selection is expected to be a String.
				String selectedYear = (String)yearSelector.getSingleSelection();
				boolean current = false;
				// The special choice "current" becomes the year of the present date as a string
				// and marks the setting with isCurrentReview true. Any other year keeps the flag
				// false, so a stored setting either follows the present year or stays on the fixed
				// year chosen.
				if ("current".equals(selectedYear)) {
					current = true;
					selectedYear = String.valueOf(DateUtil.getYearOfDate(new Date()));
				}
				String selectedMonth = (String)monthSelector.getSingleSelection();
				// The chosen year string and month string are combined by BusinessReportUtil into
				// the single reference date stored on the setting.
				Date selectedDate = BusinessReportUtil.getSelectedDate(selectedYear, selectedMonth);
				newSetting.setReferenceDate(selectedDate);
				newSetting.setBoolean("isCurrentReview", current);
				return newSetting;
			} else {
				// Thrown when the table field yields no context ID or no context type, so nothing
				// is stored without a context.
				throw new TopLogicException(CreateBusinessReportSettingHandler.class, "UnableToStoreSetting");
			}
		}
		
		private SelectField getTableField(LayoutComponent aComponent) {
			// Same parent cast as in handleNew; the table is the member named
			// "projectsProgramsTable".
			BusinessReportComponent dialogParent = (BusinessReportComponent) aComponent.getDialogParent();
			SelectField tableField = (SelectField) dialogParent.getFormContext().getMember("projectsProgramsTable");
			return tableField;
		}

		private String getNameForNewSetting(FormContainer aContainer) {
			// Reads the name from the dialog's own form container, where createFormContext placed
			// the field.
			StringField settingNameField = (StringField) aContainer.getMember(SETTING_NAME_FIELD);
			return (String) settingNameField.getValue();
		}

		@Override
		public Wrapper createNewObject(Map<String, Object> someValues, Wrapper aModel) {
			return null;
		}

	}

}
