/*
 * Command that clears every persisted tree filter value, makes the tree's builder reload the now
 * empty state and rebuilds the tree model. Both handleCommand and the executability rule cast the
 * component to TreeComponent and its builder to ProjectFilterStructuredElementTreeModelBuilder.
 * The command is enabled only while that builder reports an active filter.
 */
package com.cyrarix.project.pos.layout.tree;

import com.cyrarix.basic.config.InstantiationContext;
import com.cyrarix.basic.util.ResKey;
import com.cyrarix.layout.DisplayContext;
import com.cyrarix.layout.tree.component.TreeComponent;
import com.cyrarix.mig.html.layout.LayoutComponent;
import com.cyrarix.tool.boundsec.AbstractCommandHandler;
import com.cyrarix.tool.boundsec.HandlerResult;
import com.cyrarix.tool.execution.CombinedExecutabilityRule;
import com.cyrarix.tool.execution.ExecutabilityRule;
import com.cyrarix.tool.execution.ExecutableState;

import java.util.Map;

/**
 * Command handler to reset the filter settings of the current tree.
 * 
 */
public class ResetTreeFilterCommandHandler extends AbstractCommandHandler {

	public ResetTreeFilterCommandHandler(InstantiationContext context, Config config) {
		super(context, config);
	}

	@Override
	public HandlerResult handleCommand(DisplayContext aContext, LayoutComponent aComponent, Object model,
			Map<String, Object> someArguments) {
		ProjectFilterStructuredElementTreeModelBuilder customBuilder =
			(ProjectFilterStructuredElementTreeModelBuilder) ((TreeComponent) aComponent).getBuilder();
		// The order matters: the configuration must be cleared before the builder reloads, or it
		// would pick up the old values again. The tree model is reset last so that it is rebuilt
		// from the cleared filter.
		ProjectTreeFilterStorage.deleteTreeFilterSettingsFromPersonalConfig();
		customBuilder.loadFilterSettingsFromPersConfig();
		((TreeComponent) aComponent).resetTreeModel();

		return HandlerResult.DEFAULT_RESULT;
	}

	@Override
	public ResKey getResourceKey(LayoutComponent component) {
		return I18NConstants.RESET_FILTER_BUTTON;
	}
	
	@Override
	protected ExecutabilityRule intrinsicExecutability() {
		return CombinedExecutabilityRule.combine(super.intrinsicExecutability(), new ExecutabilityRule() {

			@Override
			public ExecutableState isExecutable(LayoutComponent aComponent, Object model,
					Map<String, Object> someValues) {
				ProjectFilterStructuredElementTreeModelBuilder customBuilder =
					(ProjectFilterStructuredElementTreeModelBuilder) ((TreeComponent) aComponent).getBuilder();
				// While no filter is active the button is shown disabled, with
				// FILTER_RESET_DISABLED as the reason.
				if (customBuilder.filterActive()) {
					return ExecutableState.EXECUTABLE;
				}
				return ExecutableState.createDisabledState(I18NConstants.FILTER_RESET_DISABLED);
			}
		});
	}

}
