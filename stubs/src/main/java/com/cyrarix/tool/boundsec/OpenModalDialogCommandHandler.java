// Stand-in for the host framework: opens a dialog of a component as modal dialog (the dialog is marked open and given its title).
package com.cyrarix.tool.boundsec;

import java.util.Map;

import com.cyrarix.basic.config.InstantiationContext;
import com.cyrarix.basic.config.annotation.Name;
import com.cyrarix.basic.util.ResKey;
import com.cyrarix.layout.DisplayContext;
import com.cyrarix.layout.DisplayValue;
import com.cyrarix.layout.basic.ResourceText;
import com.cyrarix.mig.html.layout.ComponentName;
import com.cyrarix.mig.html.layout.LayoutComponent;

public class OpenModalDialogCommandHandler extends AbstractCommandHandler {

	/**
	 * Configuration of an {@link OpenModalDialogCommandHandler}.
	 */
	public interface Config extends AbstractCommandHandler.Config {

		/** Configuration name of {@link #getDialogName()}. */
		String DIALOG_NAME = "dialogName";

		/**
		 * The name of the dialog to open; if not given, the first dialog of the component.
		 */
		@Name(DIALOG_NAME)
		ComponentName getDialogName();
	}

	/**
	 * Creates the handler from its configuration.
	 */
	public OpenModalDialogCommandHandler(InstantiationContext context, Config config) {
		super(context, config);
	}

	@Override
	public HandlerResult handleCommand(DisplayContext context, LayoutComponent component, Object model,
			Map<String, Object> someArguments) {
		Config config = getConfig();
		ComponentName dialogName = config == null ? null : config.getDialogName();
		LayoutComponent dialog = dialogName == null ? component.getDialog() : component.getDialog(dialogName);
		if (dialog == null) {
			HandlerResult result = new HandlerResult();
			result.addErrorText("No dialog to open at " + component.getName() + ".");
			return result;
		}
		openDialog(dialog, new ResourceText(createDialogTitle(component, dialog, dialog.getDialogInfo())));
		return HandlerResult.DEFAULT_RESULT;
	}

	/**
	 * The key of the title of the given dialog opened from the given component.
	 */
	public ResKey createDialogTitle(LayoutComponent component, LayoutComponent dialog, LayoutComponent.DialogInfo dialogInfo) {
		return dialogInfo.getDefaultI18N().suffix(".title");
	}

	/**
	 * Opens the dialog the given component is the top of, with the given title.
	 */
	public static void openDialog(LayoutComponent dialog, DisplayValue title) {
		LayoutComponent top = dialog.getDialogTopLayout();
		top.openDialog();
	}
}
