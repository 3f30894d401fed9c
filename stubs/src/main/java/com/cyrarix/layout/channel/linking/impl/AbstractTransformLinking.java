// Stand-in for the host framework: a channel linking computing its value from an input linking by a transformation.
package com.cyrarix.layout.channel.linking.impl;

import java.util.function.BiFunction;

import com.cyrarix.basic.config.InstantiationContext;
import com.cyrarix.basic.config.PolymorphicConfiguration;
import com.cyrarix.basic.config.annotation.Name;
import com.cyrarix.layout.channel.linking.ChannelLinking;

public abstract class AbstractTransformLinking<C extends AbstractTransformLinking.Config> implements ChannelLinking {

	/**
	 * Configuration of an {@link AbstractTransformLinking}.
	 */
	public interface Config extends PolymorphicConfiguration<ChannelLinking> {

		/** Configuration name of {@link #getInput()}. */
		String INPUT = "input";

		/**
		 * The linking giving the input value.
		 */
		@Name(INPUT)
		PolymorphicConfiguration<? extends ChannelLinking> getInput();
	}

	private final ChannelLinking _input;

	/**
	 * Creates a linking from its configuration.
	 */
	public AbstractTransformLinking(InstantiationContext context, C config) {
		PolymorphicConfiguration<? extends ChannelLinking> inputConfig = config == null ? null : config.getInput();
		_input = inputConfig == null ? null : context.getInstance(inputConfig);
	}

	/**
	 * The linking giving the input value.
	 */
	protected ChannelLinking input() {
		return _input;
	}

	/**
	 * The transformation from the input value (and the old value) to the new value.
	 */
	protected abstract BiFunction<Object, Object, ?> transformation();

	@Override
	public void appendTo(StringBuilder result) {
		result.append(getClass().getSimpleName()).append('(');
		if (_input != null) {
			_input.appendTo(result);
		}
		result.append(')');
	}
}
