// Stand-in for the host framework: base of configured command handlers (id, command group, executability rule).
package com.cyrarix.tool.boundsec;

import java.util.Map;

import com.cyrarix.basic.config.InstantiationContext;
import com.cyrarix.basic.config.PolymorphicConfiguration;
import com.cyrarix.basic.config.annotation.Name;
import com.cyrarix.basic.util.ResKey;
import com.cyrarix.layout.ContextPosition;
import com.cyrarix.layout.DisplayContext;
import com.cyrarix.layout.basic.ThemeImage;
import com.cyrarix.layout.basic.check.CheckScopeProvider;
import com.cyrarix.layout.basic.check.SelfCheckProvider;
import com.cyrarix.mig.html.layout.LayoutComponent;
import com.cyrarix.model.TLObject;
import com.cyrarix.tool.execution.AlwaysExecutable;
import com.cyrarix.tool.execution.ExecutabilityRule;

public abstract class AbstractCommandHandler implements CommandHandler {

	/**
	 * Configuration of an {@link AbstractCommandHandler}.
	 */
	public interface Config extends PolymorphicConfiguration<CommandHandler> {

		/** Configuration name of {@link #getId()}. */
		String ID = "id";

		/** Configuration name of {@link #getGroup()}. */
		String GROUP = "group";

		/** Configuration name of {@link #getImage()}. */
		String IMAGE = "image";

		/** Configuration name of {@link #getDisabledImage()}. */
		String DISABLED_IMAGE = "disabledImage";

		/**
		 * The id of the command.
		 */
		@Name(ID)
		String getId();

		/**
		 * The command group whose rights the command needs.
		 */
		@Name(GROUP)
		CommandGroupReference getGroup();

		/**
		 * Sets {@link #getGroup()}.
		 */
		void setGroup(CommandGroupReference group);

		/**
		 * The image of the command's button.
		 */
		@Name(IMAGE)
		ThemeImage getImage();

		/**
		 * Sets {@link #getImage()}.
		 */
		void setImage(ThemeImage image);

		/**
		 * The image of the command's button while it can't be executed.
		 */
		@Name(DISABLED_IMAGE)
		ThemeImage getDisabledImage();

		/**
		 * Sets {@link #getDisabledImage()}.
		 */
		void setDisabledImage(ThemeImage image);
	}

	private final Config _config;

	/**
	 * Creates a handler from its configuration; it is registered at the {@link CommandHandlerFactory}
	 * under its id.
	 */
	public AbstractCommandHandler(InstantiationContext context, Config config) {
		_config = config;
		CommandHandlerFactory.getInstance().register(this);
	}

	/**
	 * The configuration this handler was created from (typed as the caller needs it).
	 */
	@SuppressWarnings("unchecked")
	public <C extends Config> C getConfig() {
		return (C) _config;
	}

	/**
	 * Sets the command group of the given configuration and returns the configuration.
	 */
	protected static <C extends Config> C updateGroup(C config, BoundCommandGroup group) {
		if (config != null && group != null) {
			config.setGroup(CommandGroupReference.valueOf(group.getID()));
		}
		return config;
	}

	/**
	 * Sets the image of the given configuration (if it has none yet) and returns the configuration.
	 */
	protected static <C extends Config> C updateImage(C config, ThemeImage image) {
		if (config != null && config.getImage() == null) {
			config.setImage(image);
		}
		return config;
	}

	/**
	 * Sets the disabled image of the given configuration (if it has none yet) and returns the
	 * configuration.
	 */
	protected static <C extends Config> C updateDisabledImage(C config, ThemeImage image) {
		if (config != null && config.getDisabledImage() == null) {
			config.setDisabledImage(image);
		}
		return config;
	}

	/**
	 * The id of this command (from the configuration).
	 */
	public String getID() {
		return _config == null ? null : _config.getId();
	}

	@Override
	public abstract HandlerResult handleCommand(DisplayContext context, LayoutComponent component, Object model,
			Map<String, Object> someArguments);

	@Override
	public String[] getAttributeNames() {
		return new String[0];
	}

	/**
	 * The key of the command's label: the command id (or the class name if there is no id).
	 */
	public ResKey getDefaultI18NKey() {
		String id = getID();
		return ResKey.legacy(id != null ? id : getClass().getName());
	}

	/**
	 * The rule deciding whether the command can be executed; by default its intrinsic rule.
	 */
	public ExecutabilityRule createExecutabilityRule() {
		return intrinsicExecutability();
	}

	/**
	 * The rule that belongs to the command itself; by default always executable.
	 */
	protected ExecutabilityRule intrinsicExecutability() {
		return AlwaysExecutable.INSTANCE;
	}

	/**
	 * The key of the command's label in the given component (by default
	 * {@link #getDefaultI18NKey()}).
	 */
	public ResKey getResourceKey(LayoutComponent component) {
		return getDefaultI18NKey();
	}

	/**
	 * Decides which components are checked for unsaved changes before the command runs: by default
	 * only the component itself.
	 */
	public CheckScopeProvider getCheckScopeProvider() {
		return SelfCheckProvider.INSTANCE;
	}

	/**
	 * The object that a create command of this handler creates its new object in, for the given
	 * selection of the given component: by default the component's model.
	 */
	protected TLObject getCreateContext(LayoutComponent component, Object selection) {
		Object model = component.getModel();
		return model instanceof TLObject ? (TLObject) model : null;
	}

	/**
	 * Where a create command of this handler places the row of the new object among the rows of
	 * the given create context, for the given selection: by default at the end.
	 */
	protected ContextPosition getContextPosition(Object createContext, Object selection) {
		return ContextPosition.END;
	}

	/**
	 * Whether the user must confirm before the command runs.
	 */
	public boolean needsConfirm() {
		return false;
	}
}
