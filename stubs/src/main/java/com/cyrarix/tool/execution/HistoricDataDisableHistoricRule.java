// Stand-in for the host framework: disables commands on historic objects (the stand-in keeps no history, so all objects are current).
package com.cyrarix.tool.execution;

import java.util.Map;

import com.cyrarix.mig.html.layout.LayoutComponent;

public final class HistoricDataDisableHistoricRule implements ExecutabilityRule {

	/** The single instance. */
	public static final HistoricDataDisableHistoricRule INSTANCE = new HistoricDataDisableHistoricRule();

	private HistoricDataDisableHistoricRule() {
		// Singleton.
	}

	@Override
	public ExecutableState isExecutable(LayoutComponent component, Object model, Map<String, Object> someValues) {
		// No object of the stand-in is historic.
		return ExecutableState.EXECUTABLE;
	}
}
