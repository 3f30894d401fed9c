// Stand-in for the host framework: a rule that is executable only if all its rules are (first refusal wins).
package com.cyrarix.tool.execution;

import java.util.Map;

import com.cyrarix.mig.html.layout.LayoutComponent;

public class CombinedExecutabilityRule implements ExecutabilityRule {

	private final ExecutabilityRule[] _rules;

	private CombinedExecutabilityRule(ExecutabilityRule[] rules) {
		_rules = rules;
	}

	/**
	 * The combination of the given rules; null rules are left out.
	 */
	public static ExecutabilityRule combine(ExecutabilityRule... rules) {
		java.util.List<ExecutabilityRule> nonNull = new java.util.ArrayList<>();
		for (ExecutabilityRule rule : rules) {
			if (rule != null) {
				nonNull.add(rule);
			}
		}
		if (nonNull.size() == 1) {
			return nonNull.get(0);
		}
		return new CombinedExecutabilityRule(nonNull.toArray(new ExecutabilityRule[0]));
	}

	@Override
	public ExecutableState isExecutable(LayoutComponent component, Object model, Map<String, Object> someValues) {
		for (ExecutabilityRule rule : _rules) {
			ExecutableState state = rule.isExecutable(component, model, someValues);
			if (!state.isExecutable()) {
				return state;
			}
		}
		return ExecutableState.EXECUTABLE;
	}
}
