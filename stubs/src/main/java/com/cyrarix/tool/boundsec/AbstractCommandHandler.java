// Stand-in for the host framework: base of configured command handlers (id, command group, executability rule).
package com.cyrarix.tool.boundsec;

import java.util.Map;

import com.cyrarix.basic.config.InstantiationContext;
import com.cyrarix.basic.config.PolymorphicConfiguration;
import com.cyrarix.basic.config.annotation.Name;
import com.cyrarix.basic.util.ResKey;
import com.cyrarix.layout.DisplayContext;
import com.cyrarix.mig.html.layout.LayoutComponent;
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
	 * The configuration this handler was created from.
	 */
	public Config getConfig() {
		return _config;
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
	 * The rule deciding whether the command can be executed; by default always executable.
	 */
	public ExecutabilityRule createExecutabilityRule() {
		return AlwaysExecutable.INSTANCE;
	}
}
