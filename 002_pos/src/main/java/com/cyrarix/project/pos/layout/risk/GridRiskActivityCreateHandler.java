package com.cyrarix.project.pos.layout.risk;

import com.cyrarix.basic.config.InstantiationContext;
import com.cyrarix.basic.config.annotation.defaults.StringDefault;
import com.cyrarix.element.layout.grid.GridComponent;
import com.cyrarix.element.meta.schema.ElementSchema;
import com.cyrarix.layout.ContextPosition;
import com.cyrarix.layout.DisplayContext;
import com.cyrarix.layout.PositionStrategy;
import com.cyrarix.layout.basic.ThemeImage;
import com.cyrarix.layout.basic.check.CheckScopeProvider;
import com.cyrarix.layout.basic.check.SelfCheckProvider;
import com.cyrarix.layout.form.component.AbstractCreateCommandHandler;
import com.cyrarix.mig.html.layout.LayoutComponent;
import com.cyrarix.model.TLObject;
import com.cyrarix.project.pos.util.POSUtil;
import com.cyrarix.risk.base.RiskItemFactory;
import com.cyrarix.risk.base.activities.Activity;
import com.cyrarix.risk.base.risks.Risk;
import com.cyrarix.tool.boundsec.CommandHandlerFactory;
import com.cyrarix.tool.boundsec.HandlerResult;
import com.cyrarix.tool.boundsec.simple.SimpleBoundCommandGroup;
import com.cyrarix.tool.execution.CombinedExecutabilityRule;
import com.cyrarix.tool.execution.ExecutabilityRule;
import com.cyrarix.tool.execution.ExecutableState;
import com.cyrarix.tool.execution.NullModelDisabled;

import java.util.Map;

/**
 * {@link AbstractCreateCommandHandler} opening the form for the creation of an
 * {@link Activity} object of a risk depending on the context.
 */
public class GridRiskActivityCreateHandler extends AbstractGridRiskItemCreateHandler {

	/**
	 * Command identifier of {@link GridRiskActivityCreateHandler}.
	 */
	public static final String COMMAND_ID = "newGridRiskActivity";

	/**
	 * Image of {@link GridRiskActivityCreateHandler}.
	 */
	public static final ThemeImage IMAGE = Icons.NEW_ACTIVITY_BUTTON_ICON;

	/**
	 * Disabled image of {@link GridRiskActivityCreateHandler}.
	 */
	public static final ThemeImage DISABLED_IMAGE = Icons.NEW_ACTIVITY_BUTTON_ICON_DISABLED;

	/**
	 * Rule for determining whether this command is executable in a certain context.
	 */
	public static final ExecutabilityRule EXEC_RULE =
		CombinedExecutabilityRule.combine(NullModelDisabled.INSTANCE, new ExecutabilityRule() {
			// Needs a selected Risk or Activity, and is disabled with a message otherwise. Outside a grid it
			// is hidden, since handleCommand casts the component.
			@Override
			public ExecutableState isExecutable(LayoutComponent aComponent, Object model, Map<String, Object> someValues) {
				if (aComponent instanceof GridComponent) {
					GridComponent grid = (GridComponent) aComponent;
					Object selected = grid.getSelected();
					if (selected instanceof Risk || selected instanceof Activity) {
						return ExecutableState.EXECUTABLE;
					}
					// Any other selection, or none, disables the button here. A selected Activity
					// is mapped to its risk parent by getCreateContext.
					return ExecutableState.createDisabledState(I18NConstants.NO_RISK_SELECTED);
				}
				else {
					return ExecutableState.NOT_EXEC_HIDDEN;
				}
			}
		});

	/**
	 * Configuration options for {@link GridRiskActivityCreateHandler}.
	 */
	public interface Config extends AbstractGridRiskItemCreateHandler.Config {

		/**
		 * The name of the {@link TLClass} of the risk item.
		 */
		@StringDefault("Activity")
		String getElementType();

		/**
		 * The name of the {@link MetaElement} of the command handler.
		 */
		@StringDefault("riskItem.activity")
		String getMetaElement();

		/**
		 * The name of the command handler.
		 */
		@StringDefault("newActivity")
		String getCommandHandler();
	}

	/**
	 * Creates a {@link GridRiskActivityCreateHandler}.
	 * 
	 * @param context the {@link InstantiationContext}.
	 * @param config the given configuration
	 */
	public GridRiskActivityCreateHandler(
			InstantiationContext context,
			GridRiskActivityCreateHandler.Config config) {
		// Group and images are written into the config before super, and the result is cast back
		// to this Config.
		super(context, (Config) updateDisabledImage(
			updateImage(updateGroup(config, SimpleBoundCommandGroup.CREATE), IMAGE), DISABLED_IMAGE));
	}

	@Override
	public ExecutabilityRule createExecutabilityRule() {
		return EXEC_RULE;
	}

	@Override
	public CheckScopeProvider getCheckScopeProvider() {
		// Only this component is checked for unsaved changes.
		return SelfCheckProvider.INSTANCE;
	}

	@Override
	public HandlerResult handleCommand(
			DisplayContext context,
			LayoutComponent component,
			Object model,
			Map<String, Object> arguments) {
		GridComponent gridComponent = (GridComponent) component;

		// Creation proceeds only when the form context check succeeds, and that result is
		// returned.
		HandlerResult result = POSUtil.checkFormContext(gridComponent.getFormContext());
		if (result.isSuccess()) {
			GridRiskActivityCreateHandler.Config config = getConfig();

			// The selection determines both the parent risk and the insert position.
			Object selection = gridComponent.getSelected();
			TLObject createContext = getCreateContext(component, selection);
			ContextPosition contextPosition = getContextPosition(createContext, selection);

			// The position is computed first but unused when no risk is found. The error key is
			// resolved relative to this class.
			if (createContext == null) {
				return HandlerResult.error("noRiskSelected", GridRiskActivityCreateHandler.class);
			}
			gridComponent.startCreation(ElementSchema.getElementType(RiskItemFactory.getInstance().getModuleName(),
					config.getElementType()),
					getMetaElement(config.getElementType()),
					CommandHandlerFactory.getInstance().getHandler(config.getCommandHandler()), contextPosition,
					createContext, model);
		}
		return result;
	}

	@Override
	protected TLObject getCreateContext(LayoutComponent component, Object selection) {
		// A risk as the selection is the parent itself. For an activity, its risk parent is used,
		// which may be null.
		if (selection instanceof Risk) {
			return (TLObject) selection;
		} else if (selection instanceof Activity) {
			return POSUtil.getRiskParent((Activity) selection);
		}
		// Any other selection, or none, yields null, which handleCommand turns into an error.
		return null;
	}

	@Override
	protected ContextPosition getContextPosition(Object createContext, Object selection) {
		// The new activity goes after a selected sibling activity. When the risk itself is
		// selected, it is appended at the end.
		if (selection instanceof Activity) {
			return ContextPosition.position(PositionStrategy.AFTER, selection);
		} else {
			return ContextPosition.END;
		}
	}

}
