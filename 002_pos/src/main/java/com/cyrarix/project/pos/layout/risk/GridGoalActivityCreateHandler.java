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
 * Command to create a new {@link Activity} from a {@link GridComponent}
 * 
 */
public class GridGoalActivityCreateHandler extends AbstractGridRiskItemCreateHandler {

	/** The command ID of this handler. */
	public static final String COMMAND_ID = "newGridGoalActivity";

	/** Default image */
	public static final ThemeImage IMAGE = Icons.NEW_ACTIVITY_BUTTON_ICON;

	/** Image for disabled command */
	public static final ThemeImage DISABLED_IMAGE = Icons.NEW_ACTIVITY_BUTTON_ICON_DISABLED;

	/**
	 * {@link ExecutabilityRule} combining {@link NullModelDisabled} and execution only on grid with
	 * a selected {@link Goal}
	 */
	public static final ExecutabilityRule EXEC_RULE = CombinedExecutabilityRule.combine(NullModelDisabled.INSTANCE,
		new ExecutabilityRule() {

			@Override
			public ExecutableState isExecutable(LayoutComponent aComponent, Object aModel,
					Map<String, Object> someValues) {
				// Hidden on any component other than a grid.
				if (aComponent instanceof GridComponent) {
					GridComponent grid = (GridComponent) aComponent;

					// The rule checks the selection again at each evaluation, so the command
					// becomes disabled as soon as no goal is selected.
					Object trimmedSelection = grid.getSelected();
					if (trimmedSelection instanceof Goal || trimmedSelection instanceof Activity) {
						return ExecutableState.EXECUTABLE;
					} else {
						// Any other selection, or none, disables the command here. A selected
						// activity is mapped to its parent goal by getCreateContext.
						return ExecutableState.createDisabledState(I18NConstants.NO_GOAL_SELECTED);
					}
				}
				return ExecutableState.NOT_EXEC_HIDDEN;
			}
		});

	/**
	 * Typed configuration interface definition for {@link GridGoalActivityCreateHandler}.
	 * 
	 */
	public interface Config extends AbstractGridRiskItemCreateHandler.Config {

		/**
		 * The element type to be created by this handler.
		 */
		@StringDefault("Activity")
		String getElementType();

		/**
		 * The metaelement the command is called for.
		 */
		@StringDefault("riskItem.activity")
		String getMetaElement();

		/**
		 * The command which shall create the business object.
		 */
		@StringDefault("newActivity")
		String getCommandHandler();
	}

	/**
	 * Instantiate GridGoalActivityCreateHandler with given configuration.
	 */
	public GridGoalActivityCreateHandler(InstantiationContext context, Config config) {
		// Group, image and disabled image are set in the configuration before the super
		// constructor runs. Any values configured for them are replaced.
		super(context, updateDisabledImage(updateImage(updateGroup(config,
			SimpleBoundCommandGroup.CREATE), IMAGE), DISABLED_IMAGE));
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
	public HandlerResult handleCommand(DisplayContext context, LayoutComponent component, Object model,
			Map<String, Object> someArguments) {
		GridComponent grid = (GridComponent) component;

		// check current form context before creating new element.
		HandlerResult result = POSUtil.checkFormContext(grid.getFormContext());

		if (result.isSuccess()) {
			Config config = (Config) getConfig();
			Object selection = grid.getSelected();
            TLObject createContext = getCreateContext(component, selection);

			ContextPosition contextPosition = getContextPosition(createContext, selection);
			// A missing goal context stops the command before the creation handler is looked up.
			if (createContext == null) {
				// The error key is resolved relative to this class.
				return HandlerResult.error("noGoalSelected", GridGoalActivityCreateHandler.class);
			}
			AbstractCreateCommandHandler theCommandHandler =
				(AbstractCreateCommandHandler) CommandHandlerFactory.getInstance().getHandler(config.getCommandHandler());
			grid.startCreation(ElementSchema.getElementType(RiskItemFactory.getInstance().getModuleName(),
				config.getElementType()),
				getMetaElement(config.getElementType()), theCommandHandler, contextPosition, createContext,
				model);
		}
		return result;
	}

	/**
	 * The context under which the new risk item will be created
	 */
	protected TLObject getCreateContext(LayoutComponent component, Object selection) {
		if (selection instanceof Goal) {
			return (TLObject) selection;
		} else if (selection instanceof Activity) {
			// For an activity, the new activity is created under that activity's parent goal.
			return POSUtil.getGoalParent((Activity) selection);
		}
		// Attention: can be null in case no goal is selected.
		return null;
	}

	/**
	 * The positon of the new created element among the context.
	 */
	protected ContextPosition getContextPosition(Object createContext, Object selection) {
		if (selection instanceof Activity) {
			// A selected activity places the new one right after it. A selected goal appends the
			// new activity at the end of its activities.
			return ContextPosition.position(PositionStrategy.AFTER, selection);
		}

		return ContextPosition.END;
	}

}
