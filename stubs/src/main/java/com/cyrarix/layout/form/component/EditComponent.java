// Stand-in for the host framework: a form component that switches between view mode and edit mode.
package com.cyrarix.layout.form.component;

import java.util.Map;

import com.cyrarix.basic.config.InstantiationContext;
import com.cyrarix.basic.config.annotation.Name;
import com.cyrarix.layout.form.model.FormContext;
import com.cyrarix.mig.html.layout.CommandRegistry;
import com.cyrarix.tool.export.AbstractOfficeExportHandler;

public class EditComponent extends FormComponent {

	/**
	 * Configuration of an {@link EditComponent}.
	 */
	public interface Config extends FormComponent.Config {

		/**
		 * The id of the command storing the changes.
		 */
		@Name("applyCommand")
		String getApplyCommand();

		/**
		 * The id of the command storing the changes and switching to view mode.
		 */
		@Name("saveCommand")
		String getSaveCommand();

		/**
		 * The id of the command deleting the model.
		 */
		@Name("deleteCommand")
		String getDeleteCommand();

		/**
		 * The id of the command switching to edit mode.
		 */
		@Name("editCommand")
		String getEditCommand();

		/**
		 * Whether the component is shown when it has no model.
		 */
		@Name("showNoModel")
		boolean getShowNoModel();

		/**
		 * Adds the edit, apply, save and delete commands that the configuration names.
		 */
		@Override
		default void modifyIntrinsicCommands(CommandRegistry registry) {
			FormComponent.Config.super.modifyIntrinsicCommands(registry);
			for (String command : new String[] { getEditCommand(), getApplyCommand(), getSaveCommand(), getDeleteCommand() }) {
				if (command != null) {
					registry.registerButton(command);
				}
			}
		}
	}

	private boolean _editMode;

	/**
	 * Creates an {@link EditComponent} in view mode.
	 */
	public EditComponent(InstantiationContext context, Config config) {
		super(context, config);
	}

	/**
	 * Whether the component is in edit mode.
	 */
	public boolean isInEditMode() {
		return _editMode;
	}

	/**
	 * Whether the component is in view mode.
	 */
	public boolean isInViewMode() {
		return !_editMode;
	}

	/**
	 * Switches to edit mode: the form can be edited.
	 */
	public void setEditMode() {
		setEditMode(true);
	}

	/**
	 * Switches to view mode: the form can't be edited.
	 */
	public void setViewMode() {
		setEditMode(false);
	}

	/**
	 * Switches to edit mode (the form can be edited) or view mode (it can't).
	 */
	public void setEditMode(boolean editMode) {
		_editMode = editMode;
		if (hasFormContext()) {
			getFormContext().setImmutable(!editMode);
		}
	}

	@Override
	public FormContext getFormContext() {
		boolean created = !hasFormContext();
		FormContext formContext = super.getFormContext();
		if (created && formContext != null && !_editMode) {
			formContext.setImmutable(true);
		}
		return formContext;
	}

	/**
	 * The object whose edit lock is taken while the component is in edit mode (by default the
	 * model).
	 */
	public Object getTokenContextBase() {
		return getModel();
	}

	/**
	 * The name of the model type whose attributes the component edits, or null.
	 */
	protected String getMetaElementName() {
		return null;
	}

	/**
	 * The values of an office export of this component with the given arguments; none by default.
	 */
	public AbstractOfficeExportHandler.OfficeExportValueHolder getExportValues(Map arguments) {
		return null;
	}
}
