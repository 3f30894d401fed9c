/*
 * Starts inline creation of a risk row in a grid. EXEC_RULE makes the command executable on any
 * GridComponent and hidden on everything else, combined with NullModelDisabled. On execution,
 * POSUtil checks the grid's form context. If that passes, the grid's model becomes the parent of
 * the new risk and the selection fixes its position: after a selected risk, after the risk parent
 * of a selected activity, otherwise at the start. The names used for the type, meta element and
 * handler come from Config, defaulting to "Risk", "riskItem.risk" and "newRisk".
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
 * {@link AbstractCreateCommandHandler} opening the form for the creation of a
 * {@link com.cyrarix.risk.base.risks.Risk} object depending in the current
 * context.
 */
public class GridRiskCreateHandler extends AbstractGridRiskItemCreateHandler {

	/**
	 * Command identifier of {@link GridRiskCreateHandler}.
	 */
	public static final String COMMAND_ID = "newGridRisk";

	/**
	 * Image of {@link GridRiskCreateHandler}.
	 */
	public static final ThemeImage IMAGE = Icons.NEW_RISK_BUTTON_ICON;

	/**
	 * Disabled image of {@link GridRiskCreateHandler}.
	 */
	public static final ThemeImage DISABLED_IMAGE = Icons.NEW_RISK_BUTTON_ICON_DISABLED;

	/**
	 * Rule for determining whether this command is executable in a certain context.
	 */
	public static final ExecutabilityRule EXEC_RULE =
		CombinedExecutabilityRule.combine(NullModelDisabled.INSTANCE, new ExecutabilityRule() {

			@Override
			public ExecutableState isExecutable(LayoutComponent aComponent, Object model, Map<String, Object> someValues) {
				// Any grid qualifies regardless of selection. Non-grid components are hidden,
				// which protects the GridComponent cast in handleCommand.
				if (aComponent instanceof GridComponent) {
					return ExecutableState.EXECUTABLE;
				} else {
					return ExecutableState.NOT_EXEC_HIDDEN;
				}
			}
		});

	/**
	 * Configuration options for {@link GridRiskCreateHandler}.
	 */
	public interface Config	extends AbstractGridRiskItemCreateHandler.Config {
		
		/**
		 * The name of the {@link TLClass} of the risk item.
		 */
		@StringDefault("Risk")
		String getElementType();

		/**
		 * The name of the {@link MetaElement} of the command handler.
		 */
		@StringDefault("riskItem.risk")
		String getMetaElement();
		
		/**
		 * The name of the command handler.
		 */
		@StringDefault("newRisk")
		String getCommandHandler();
	}

    /**
     * Creates a {@link GridRiskCreateHandler}.
     * 
     * @param context the {@link InstantiationContext}.
     * @param config the given configuration
     */
	public GridRiskCreateHandler(
			InstantiationContext context,
			GridRiskCreateHandler.Config config) {
		// updateGroup runs first with CREATE, then updateImage and updateDisabledImage wrap the
		// result, which is cast back to this Config for the super constructor.
		super(context,
				(GridRiskCreateHandler.Config) updateDisabledImage(
					updateImage(updateGroup(config, SimpleBoundCommandGroup.CREATE), IMAGE), DISABLED_IMAGE));
	}

	@Override
	public ExecutabilityRule createExecutabilityRule() {
		// All instances share one static rule, created once when the class is initialised.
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
		// Assumes EXEC_RULE has already hidden the command on non-grid components; otherwise this
		// cast throws a ClassCastException.
		GridComponent gridComponent = (GridComponent) component;

		HandlerResult result = POSUtil.checkFormContext(gridComponent.getFormContext());
		// Creation only proceeds on a successful form-context check; a failing result is passed
		// back untouched.
		if (result.isSuccess()) {
			GridRiskCreateHandler.Config config = getConfig();

			Object selection = gridComponent.getSelected();
			TLObject createContext = getCreateContext(component, selection);
			ContextPosition contextPosition = getContextPosition(createContext, selection);

			// The type is resolved by module name plus the configured element type, the meta
			// element by that same type name, and the handler by the configured handler name.
			gridComponent.startCreation(ElementSchema.getElementType(RiskItemFactory.getInstance().getModuleName(), config.getElementType()),
					getMetaElement(config.getElementType()),
					CommandHandlerFactory.getInstance().getHandler(config.getCommandHandler()), contextPosition, createContext, model);
		}
		// Returns the form-context result in both cases: the success that started creation, or the
		// failure that prevented it.
		return result;
	}


	@Override
	protected TLObject getCreateContext(LayoutComponent component, Object selection) {
		// Ignores the selection: a new risk is always created in the context of the grid's model.
		return (TLObject) component.getModel();
	}

	@Override
	protected ContextPosition getContextPosition(Object createContext, Object selection) {
		if (selection instanceof Activity) {
			// An activity row stands in for its risk parent, so inserting while an activity is
			// selected places the new risk after the owning risk.
			selection = POSUtil.getRiskParent((Activity) selection);
		}
		if (selection instanceof Risk) {
			return ContextPosition.position(PositionStrategy.AFTER, selection);
		} else {
			// Example: selecting risk R, or an activity under R, yields AFTER R. An empty
			// selection, or an activity whose risk parent is not a Risk, yields START.
			return ContextPosition.START;
		}
	}

}
