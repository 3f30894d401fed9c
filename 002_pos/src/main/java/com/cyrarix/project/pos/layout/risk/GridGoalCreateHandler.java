/*
 * Starts inline creation of a goal row in a grid. EXEC_RULE offers the command only on a
 * GridComponent and hides it elsewhere, combined with NullModelDisabled. handleCommand runs the
 * POSUtil form-context check first. It then takes the grid's model as the creation context and
 * uses the current selection only to place the new row: after a selected goal, after the goal
 * parent of a selected activity, or at the start. The element type and command handler names come
 * from Config, with the defaults "Goal" and "newGoal".
 */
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
import com.cyrarix.risk.base.goals.Goal;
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
 * {@link com.cyrarix.risk.base.goals.Goal} object depending in the current context.
 */
public class GridGoalCreateHandler extends AbstractGridRiskItemCreateHandler {

	/**
	 * Command identifier of {@link GridGoalCreateHandler}.
	 */
	public static final String COMMAND_ID = "newGridGoal";

	/**
	 * Image of {@link GridGoalCreateHandler}.
	 */
	public static final ThemeImage IMAGE = Icons.NEW_REQUIREMENT_BUTTON_ICON;

	/**
	 * Disabled image of {@link GridGoalCreateHandler}.
	 */
	public static final ThemeImage DISABLED_IMAGE = Icons.NEW_REQUIREMENT_BUTTON_ICON_DISABLED;

	/**
	 * Rule for determining whether this command is executable in a certain context.
	 */
	public static final ExecutabilityRule EXEC_RULE =
		CombinedExecutabilityRule.combine(NullModelDisabled.INSTANCE, new ExecutabilityRule() {

			@Override
			public ExecutableState isExecutable(LayoutComponent aComponent, Object model, Map<String, Object> someValues) {
				// Only grids pass. Any other component gets NOT_EXEC_HIDDEN, and that is what lets
				// handleCommand cast its component to GridComponent without a check.
				if (aComponent instanceof GridComponent) {
					return ExecutableState.EXECUTABLE;
				} else {
					return ExecutableState.NOT_EXEC_HIDDEN;
				}
			}
		});

	/**
	 * Configuration options for {@link GridGoalCreateHandler}.
	 */
	public interface Config	extends AbstractGridRiskItemCreateHandler.Config {
		
		/**
		 * The name of the {@link TLClass} of the risk item.
		 */
		@StringDefault("Goal")
		String getElementType();

		/**
		 * The name of the {@link MetaElement} of the command handler.
		 */
		@StringDefault("riskItem.goal")
		String getMetaElement();

		/**
		 * The name of the command handler.
		 */
		@StringDefault("newGoal")
		String getCommandHandler();
	}

    /**
     * Creates a {@link GridGoalCreateHandler}.
     * 
     * @param context the {@link InstantiationContext}.
     * @param config the given configuration
     */
	public GridGoalCreateHandler(
			InstantiationContext context,
			GridGoalCreateHandler.Config config) {
		// The config is rewritten from the inside out: group CREATE first, then IMAGE, then
		// DISABLED_IMAGE. The result is cast back to this Config type before it reaches the super
		// constructor.
		super(context,
				(GridGoalCreateHandler.Config) updateDisabledImage(
					updateImage(updateGroup(config, SimpleBoundCommandGroup.CREATE), IMAGE), DISABLED_IMAGE));
	}

	@Override
	public ExecutabilityRule createExecutabilityRule() {
		return EXEC_RULE;
	}

	@Override
	public CheckScopeProvider getCheckScopeProvider() {
		return SelfCheckProvider.INSTANCE;
	}

	@Override
	public HandlerResult handleCommand(
			DisplayContext context,
			LayoutComponent component,
			Object model,
			Map<String, Object> arguments) {
		// Relies on EXEC_RULE hiding the command outside grids, since any other component would
		// fail this cast with a ClassCastException.
		GridComponent gridComponent = (GridComponent) component;

		HandlerResult result = POSUtil.checkFormContext(gridComponent.getFormContext());
		// When the form-context check fails, no creation starts and that failing result goes back
		// to the caller unchanged.
		if (result.isSuccess()) {
			GridGoalCreateHandler.Config config = getConfig();

			Object selection = gridComponent.getSelected();
			TLObject createContext = getCreateContext(component, selection);
			ContextPosition contextPosition = getContextPosition(createContext, selection);

			// The element type is resolved in the risk item module by its configured name. The
			// meta element is looked up by that same element-type name, and the handler is fetched
			// by its configured name. The incoming model is passed through as the last argument.
			gridComponent.startCreation(ElementSchema.getElementType(RiskItemFactory.getInstance().getModuleName(), config.getElementType()),
					getMetaElement(config.getElementType()),
					CommandHandlerFactory.getInstance().getHandler(config.getCommandHandler()), contextPosition, createContext, model);
		}
		return result;
	}

	@Override
	protected TLObject getCreateContext(LayoutComponent component, Object selection) {
		// The new goal always gets the grid's model as context, whatever row is selected, and a
		// null model simply stays null after the cast.
		return (TLObject) component.getModel();
	}

	@Override
	protected ContextPosition getContextPosition(Object createContext, Object selection) {
		if (selection instanceof Activity) {
			// An activity selection is replaced by its goal parent, so the new goal lands next to
			// the goal that owns the activity.
			selection = POSUtil.getGoalParent((Activity) selection);
		}
		if (selection instanceof Goal) {
			return ContextPosition.position(PositionStrategy.AFTER, selection);
		} else {
			// Example: selecting goal G gives AFTER G, and selecting an activity under G also
			// gives AFTER G. No selection, or an activity whose goal parent is not a Goal, gives
			// START.
			return ContextPosition.START;
		}
	}

}
