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
import com.cyrarix.risk.base.issues.Issue;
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
 * {@link com.cyrarix.risk.base.activities.Activity} object depending on the
 * context.
 */
public class GridIssueActivityCreateHandler extends AbstractGridRiskItemCreateHandler {
	/**
	 * Command identifier of {@link GridIssueActivityCreateHandler}.
	 */
	public static final String COMMAND_ID = "newGridIssueActivity";

	/**
	 * Image of {@link GridIssueActivityCreateHandler}.
	 */
	public static final ThemeImage IMAGE = Icons.NEW_ACTIVITY_BUTTON_ICON;

	/**
	 * Disabled image of {@link GridIssueActivityCreateHandler}.
	 */
	public static final ThemeImage DISABLED_IMAGE = Icons.NEW_ACTIVITY_BUTTON_ICON_DISABLED;

	/**
	 * Rule for determining whether this command is executable in a certain context.
	 */
	public static final ExecutabilityRule EXEC_RULE =
		CombinedExecutabilityRule.combine(NullModelDisabled.INSTANCE, new ExecutabilityRule() {
			// Unlike the plain create rules, this one needs a selected Issue or Activity and stays
			// disabled otherwise. Outside a grid it is hidden, because handleCommand casts without a check.
			@Override
			public ExecutableState isExecutable(LayoutComponent aComponent, Object model, Map<String, Object> someValues) {
				if (aComponent instanceof GridComponent) {
					GridComponent grid = (GridComponent) aComponent;
					Object selected = grid.getSelected();
					if (selected instanceof Issue || selected instanceof Activity) {
						return ExecutableState.EXECUTABLE;
					}
					// For an Activity selection, getCreateContext resolves the issue parent of the
					// activity.
					return ExecutableState.createDisabledState(I18NConstants.NO_ISSUE_SELECTED);
				}
				else {
					return ExecutableState.NOT_EXEC_HIDDEN;
				}
			}
		});

	/**
	 * Configuration options for {@link GridIssueActivityCreateHandler}.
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
	 * Creates a {@link GridIssueActivityCreateHandler}.
	 * 
	 * @param context the {@link InstantiationContext}.
	 * @param config the given configuration
	 */
	public GridIssueActivityCreateHandler(
			InstantiationContext context,
			GridIssueActivityCreateHandler.Config config) {
		// Group, images and config are updated before the superclass sees them, and the result is
		// cast back to this Config type.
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

		// Nothing is created unless the form context check succeeds. Its result is also the return
		// value on success.
		HandlerResult result = POSUtil.checkFormContext(gridComponent.getFormContext());
		if (result.isSuccess()) {
			GridIssueActivityCreateHandler.Config config = getConfig();

			// The selection decides both the parent issue and where the new activity is inserted.
			Object selection = gridComponent.getSelected();
			TLObject createContext = getCreateContext(component, selection);
			ContextPosition contextPosition = getContextPosition(createContext, selection);

			// The position is computed first, but it is discarded when no issue can be found. The
			// error key is resolved relative to this class.
			if (createContext == null) {
				return HandlerResult.error("noIssueSelected", GridIssueActivityCreateHandler.class);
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
		// An issue as the selection is itself the parent. For an activity, its issue parent is
		// used, which may be null.
		if (selection instanceof Issue) {
			return (TLObject) selection;
		} else if (selection instanceof Activity) {
			return POSUtil.getIssueParent((Activity) selection);
		}
		// For any other selection, including none, the result is null, and handleCommand rejects
		// it.
		return null;
	}

	@Override
	protected ContextPosition getContextPosition(Object createContext, Object selection) {
		// The new activity goes right after a selected sibling activity. When its issue is
		// selected directly, it is appended at the end.
		if (selection instanceof Activity) {
			return ContextPosition.position(PositionStrategy.AFTER, selection);
		} else {
			return ContextPosition.END;
		}
	}

}
