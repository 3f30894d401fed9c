// Stand-in for the host framework: an action of a test script given as a row of an Excel sheet (context and parameters).
package com.cyrarix.layout.scripting.template.excel;

import com.cyrarix.basic.config.ConfigurationItem;
import com.cyrarix.basic.config.InstantiationContext;
import com.cyrarix.basic.config.PolymorphicConfiguration;
import com.cyrarix.basic.config.annotation.Name;
import com.cyrarix.layout.scripting.runtime.ActionContext;
import com.cyrarix.tool.boundsec.CommandHandler;
import com.cyrarix.tool.boundsec.CommandHandlerFactory;

public abstract class ExcelActionOp<C extends ExcelActionOp.ExcelAction> {

	/**
	 * Configuration of an action: the context (the names of the objects it works on) and its
	 * parameters.
	 */
	public interface ExcelAction extends PolymorphicConfiguration<ExcelActionOp<?>> {

		/** Configuration name of {@link #getContext()}. */
		String CONTEXT = "context";

		/** Configuration name of {@link #getParameters()}. */
		String PARAMETERS = "parameters";

		/**
		 * The names of the objects the action works on (separated by ";").
		 */
		@Name(CONTEXT)
		String getContext();

		/**
		 * The parameters of the action.
		 */
		@Name(PARAMETERS)
		ConfigurationItem getParameters();
	}

	private final C _config;

	/**
	 * Creates the action from its configuration.
	 */
	public ExcelActionOp(InstantiationContext context, C config) {
		_config = config;
	}

	/**
	 * The configuration of this action.
	 */
	public C getConfig() {
		return _config;
	}

	/**
	 * The command handler with the given id.
	 */
	protected CommandHandler getCommandHandler(String id) {
		return CommandHandlerFactory.getInstance().getHandler(id);
	}

	/**
	 * Runs the action.
	 *
	 * @return The object the action created or changed.
	 */
	public abstract Object execute(ActionContext actionContext) throws Exception;
}
