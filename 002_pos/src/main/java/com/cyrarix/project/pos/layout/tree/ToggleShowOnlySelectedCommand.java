/*
 * Toggle whose "on" state is simply whether a single project is stored in the personal
 * configuration. Switching it on stores the project of the tree's current selection, and switching
 * it off removes the stored project. In both cases the builder then reloads the configuration and
 * the tree model is rebuilt, so the tree reflects the new state.
 */
package com.cyrarix.project.pos.layout.tree;

import com.cyrarix.basic.config.InstantiationContext;
import com.cyrarix.layout.DisplayContext;
import com.cyrarix.layout.tree.component.TreeComponent;
import com.cyrarix.mig.html.layout.LayoutComponent;
import com.cyrarix.project.stem.project.AbstractProjectElement;
import com.cyrarix.project.stem.project.Project;
import com.cyrarix.tool.boundsec.commandhandlers.ToggleCommandHandler;

/**
 * Command handler to toggle showing only a single project (the current selection).
 * 
 * 
 */
public class ToggleShowOnlySelectedCommand extends ToggleCommandHandler {

	public ToggleShowOnlySelectedCommand(InstantiationContext context, Config config) {
		super(context, config);
	}

	@Override
	protected boolean getState(DisplayContext context, LayoutComponent component) {
		return ProjectTreeFilterStorage.getOnlyShowSingleProjectFromPersConfig() != null;
	}

	@Override
	protected void setState(DisplayContext context, LayoutComponent component, boolean newValue) {
		ProjectFilterStructuredElementTreeModelBuilder customBuilder =
			(ProjectFilterStructuredElementTreeModelBuilder) ((TreeComponent) component).getBuilder();

		if (newValue) {
			Object selected = ((TreeComponent) component).getSelected();
			// If the selection is not a project element, nothing is stored, so getState keeps
			// reporting "off" after the click.
			if (selected instanceof AbstractProjectElement) {
				Project p = ((AbstractProjectElement) selected).getProject();
				ProjectTreeFilterStorage.storeSingleSelectionProjectInPersonalConfig(p);
			}
		} else {
			ProjectTreeFilterStorage.storeSingleSelectionProjectInPersonalConfig(null);
		}
		customBuilder.loadFilterSettingsFromPersConfig();
		((TreeComponent) component).resetTreeModel();
	}
}
