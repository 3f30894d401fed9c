// Stand-in for the host framework: base of the performers of recorded script actions; holds the action's configuration.
package com.cyrarix.layout.scripting.runtime.action;

import com.cyrarix.basic.config.InstantiationContext;
import com.cyrarix.basic.config.PolymorphicConfiguration;
import com.cyrarix.layout.scripting.runtime.ActionContext;

public abstract class AbstractApplicationActionOp<S extends PolymorphicConfiguration<?>> {

	/** The configuration of the action performed. */
	protected final S config;

	/**
	 * Creates the performer of the given action.
	 */
	public AbstractApplicationActionOp(InstantiationContext context, S config) {
		this.config = config;
	}

	/**
	 * The configuration of the action performed.
	 */
	public S getConfig() {
		return config;
	}

	/**
	 * Performs the action in the given context.
	 *
	 * @param argument
	 *        The result of the action before (or null).
	 * @return The argument for the next action.
	 */
	public final Object process(ActionContext context, Object argument) {
		return processInternal(context, argument);
	}

	/**
	 * Does the work of {@link #process(ActionContext, Object)}.
	 */
	protected abstract Object processInternal(ActionContext context, Object argument);
}
