/*
 * Channel linking that turns its input value into the final report of a FinalReportHolder. Any
 * value that is not a holder, or a holder whose tValid check fails, becomes null.
 */
package com.cyrarix.project.stem.finalReport.component;

import com.cyrarix.basic.config.InstantiationContext;
import com.cyrarix.layout.channel.linking.impl.AbstractTransformLinking;
import com.cyrarix.project.stem.finalReport.FinalReportHolder;

import java.util.function.BiFunction;
import java.util.function.Function;

/**
 * Linking that converts a {@link FinalReportHolder} to a {@link FinalReport}.
 */
public class FinalReportTransformLinking extends AbstractTransformLinking<AbstractTransformLinking.Config>
		implements Function<Object, Object> {

	/**
	 * Creates a {@link FinalReportTransformLinking}.
	 * 
	 * @param context
	 *        {@link InstantiationContext} for using annotation functionality
	 * @param config
	 *        the configuration for the newly created instance
	 */
	public FinalReportTransformLinking(InstantiationContext context, Config config) {
		super(context, config);
	}

	@Override
	public void appendTo(StringBuilder result) {
		// The linking is written as FinalReportTransformLinking(<input>), with the input linking
		// rendering itself inside the parentheses.
		result.append("FinalReportTransformLinking(");
		input().appendTo(result);
		result.append(")");
	}

	@Override
	protected BiFunction<Object, Object, ?> transformation() {
		// Only the first argument is passed to apply, and the second argument is ignored.
		return (x, y) -> apply(x);
	}

	@Override
	public Object apply(Object t) {
		// Example: a valid holder yields its final report, while a string or an invalid holder
		// yields null.
		if (t instanceof FinalReportHolder && ((FinalReportHolder) t).tValid()) {
			return ((FinalReportHolder) t).getFinalReport();
		}
		return null;
	}

}
