// Stand-in for the host framework: makes the current component (and the object it shows) the start page of the user.
package com.cyrarix.tool.boundsec.commandhandlers;

import java.util.Map;

import com.cyrarix.basic.col.TypedAnnotatable;
import com.cyrarix.basic.config.InstantiationContext;
import com.cyrarix.layout.DisplayContext;
import com.cyrarix.layout.scripting.recorder.ref.ModelName;
import com.cyrarix.layout.scripting.recorder.ref.ModelResolver;
import com.cyrarix.mig.html.layout.ComponentName;
import com.cyrarix.mig.html.layout.LayoutComponent;
import com.cyrarix.tool.boundsec.AbstractCommandHandler;
import com.cyrarix.tool.boundsec.HandlerResult;
import com.cyrarix.util.TLContext;

public class CompoundSetHomepageHandler extends AbstractCommandHandler {

	/**
	 * Configuration of a {@link CompoundSetHomepageHandler}.
	 */
	public interface Config extends AbstractCommandHandler.Config {
		// No further properties.
	}

	/**
	 * The start page of a user: a component and the (named) object it shows.
	 */
	public static final class Homepage {

		private final ComponentName _component;

		private final ModelName _target;

		Homepage(ComponentName component, ModelName target) {
			_component = component;
			_target = target;
		}

		/**
		 * The component of the start page.
		 */
		public ComponentName getComponent() {
			return _component;
		}

		/**
		 * The name of the object shown, or null.
		 */
		public ModelName getTarget() {
			return _target;
		}
	}

	/**
	 * The property of the user context holding the user's start page.
	 */
	public static final TypedAnnotatable.Property<Homepage> HOMEPAGE =
		TypedAnnotatable.property(Homepage.class, "homepage");

	/**
	 * Creates the handler from its configuration.
	 */
	public CompoundSetHomepageHandler(InstantiationContext context, Config config) {
		super(context, config);
	}

	@Override
	public HandlerResult handleCommand(DisplayContext context, LayoutComponent component, Object model,
			Map<String, Object> someArguments) {
		ModelName target = model == null ? null : extractTargetObjectFromModel(model);
		TLContext.getContext().set(HOMEPAGE, new Homepage(component.getName(), target));
		return HandlerResult.DEFAULT_RESULT;
	}

	/**
	 * The name of the object the start page shows, for the given component model.
	 */
	protected ModelName extractTargetObjectFromModel(Object model) {
		return ModelResolver.buildModelName(model);
	}
}
