/*
 * Provides the dialog that names and stores a new project tree filter setting, together with the
 * handler that builds it. The form holds only a mandatory name field of at most 50 characters. The
 * project selection and invert flag are read by the handler from the parent filter dialog's form,
 * so this component must be opened as a dialog of a ProjectTreeFilterDialogComponent. After
 * creation, handleNew adds the new setting to that parent's stored-setting selector and selects
 * it.
 */
package com.cyrarix.project.pos.layout.tree;

import com.cyrarix.basic.config.ConfigurationException;
import com.cyrarix.basic.config.InstantiationContext;
import com.cyrarix.basic.config.annotation.defaults.StringDefault;
import com.cyrarix.element.meta.gui.AbstractCreateAttributedCommandHandler;
import com.cyrarix.knowledge.wrap.Wrapper;
import com.cyrarix.knowledge.wrap.person.Person;
import com.cyrarix.layout.form.FormContainer;
import com.cyrarix.layout.form.component.AbstractCreateCommandHandler;
import com.cyrarix.layout.form.component.AbstractCreateComponent;
import com.cyrarix.layout.form.constraints.StringLengthConstraint;
import com.cyrarix.layout.form.model.BooleanField;
import com.cyrarix.layout.form.model.FormContext;
import com.cyrarix.layout.form.model.FormFactory;
import com.cyrarix.layout.form.model.SelectField;
import com.cyrarix.layout.form.model.StringField;
import com.cyrarix.mig.html.layout.LayoutComponent;
import com.cyrarix.project.pos.model.POSElementFactory;
import com.cyrarix.project.pos.model.ProjectTreeFilterSetting;
import com.cyrarix.util.FormFieldHelper;
import com.cyrarix.util.TLContext;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Component to create stored settings for the project tree filter settings.
 * 
 */
public class CreateProjectTreeFilterSetting extends AbstractCreateComponent {

	/**
	 * Defaults the create handler to the nested handler's command identifier, linking component
	 * and handler unless the layout configures another.
	 */
	public interface Config extends AbstractCreateComponent.Config {

		@StringDefault(CreateProjectTreeFilterSettingHandler.COMMAND)
		String getCreateHandler();

	}

	/** Field name of the form to enter the new settings name. */
	public static final String SETTING_NAME_FIELD = "SettingName";

	/** Configuration constructor for the new settings dialog form. */
	public CreateProjectTreeFilterSetting(InstantiationContext context, Config someAttrs)
			throws ConfigurationException {
		super(context, someAttrs);
	}

	public FormContext createFormContext() {
		FormContext context = new FormContext("FormContext", getResPrefix());
		StringField settingNameField = FormFactory.newStringField(SETTING_NAME_FIELD);
		settingNameField.setMandatory(true);
		// Limits the name to at most 50 characters; since the field is mandatory, an empty name is
		// still rejected.
		settingNameField.addConstraint(new StringLengthConstraint(0, 50));
		context.addMember(settingNameField);
		return context;
	}

	protected boolean supportsInternalModel(Object anObject) {
		// Accepts any object as model, so the dialog does not depend on what is currently
		// selected.
		return true;
	}

	@Override
	@SuppressWarnings("unchecked")
	public void handleNew(Object aNewObject) {
		// The superclass processing runs before the parent dialog's selector is updated.
		super.handleNew(aNewObject);
		if (aNewObject instanceof ProjectTreeFilterSetting) {
			// The cast assumes the dialog parent is the filter dialog; any other parent fails with
			// a ClassCastException.
			ProjectTreeFilterDialogComponent filterDialog =
				(ProjectTreeFilterDialogComponent) getDialogParent();
			SelectField settingSelector =
				(SelectField) filterDialog.getFormContext().getMember(ProjectTreeFilterConstants.STORED_SETTING);
			// The options are copied into a new list, extended by the new setting and set back;
			// the new setting then becomes the only selected value.
			List<ProjectTreeFilterSetting> options = new ArrayList<>(settingSelector.getOptions());
			options.add((ProjectTreeFilterSetting) aNewObject);
			settingSelector.setOptions(options);
			settingSelector.setValue(Collections.singletonList(aNewObject));
		}
	}

	/**
	 * Handler for creating a new {@link ProjectTreeFilterSetting}
	 * 
	 */
	public static class CreateProjectTreeFilterSettingHandler extends AbstractCreateAttributedCommandHandler {

		/** Identifier for command to create a new project tree filter setting. */
		public static final String COMMAND = "createProjectTreeSetting";

		/** Configuration constructor for the command handler. */
		public CreateProjectTreeFilterSettingHandler(InstantiationContext context,
				AbstractCreateCommandHandler.Config config) {
			super(context, config);
		}

		@Override
		public Object createObject(LayoutComponent component, Object createContext, FormContainer formContainer,
				Map arguments) {
			/* Get the attributes of the new {@link ProjectTreeFilterSetting}. */
			StringField settingNameField = (StringField) formContainer.getMember(SETTING_NAME_FIELD);
			// The name comes from this dialog's own form, while the projects and invert flag below
			// come from the parent filter dialog.
			String filterSettingName = FormFieldHelper.getStringValue(settingNameField);

			// The setting is owned by the person logged in when the command runs.
			Person currentPerson = TLContext.getContext().getCurrentPersonWrapper();

			ProjectTreeFilterDialogComponent filterDialog =
				(ProjectTreeFilterDialogComponent) component.getDialogParent();
			SelectField projectsSelectField =
				(SelectField) filterDialog.getFormContext().getMember(ProjectTreeFilterConstants.PROJECT_SELECTOR);
			// The raw selection list of the parent's project selector is stored; an empty
			// selection yields a setting with no elements.
			List selectedProjects = projectsSelectField.getSelection();

			BooleanField invertField =
				(BooleanField) filterDialog.getFormContext().getMember(ProjectTreeFilterConstants.INVERT_FITLER);
			// Reads the parent dialog's invert checkbox as a primitive boolean.
			boolean invert = FormFieldHelper.getbooleanValue(invertField);

			/* Create the new {@link ProjectTreeFilterSetting} with the entered information. */
			ProjectTreeFilterSetting filterSetting =
				(ProjectTreeFilterSetting) POSElementFactory.getInstance().createNewWrapper("ProjectTreeFilterSetting");
			filterSetting.setName(filterSettingName);
			filterSetting.setPerson(currentPerson);
			filterSetting.setSelectedElements(selectedProjects);
			filterSetting.setInvert(invert);
			return filterSetting;
		}

		public Wrapper createNewObject(Map<String, Object> someValues, Wrapper aModel) {
			return null;
		}
	}
}
