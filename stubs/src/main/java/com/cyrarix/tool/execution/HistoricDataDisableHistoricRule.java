// Stand-in for the host framework: disables commands on historic objects (an object seen in an earlier revision).
package com.cyrarix.tool.execution;

import java.util.Map;

import com.cyrarix.knowledge.wrap.WrapperHistoryUtils;
import com.cyrarix.mig.html.layout.LayoutComponent;
import com.cyrarix.model.TLObject;

public final class HistoricDataDisableHistoricRule implements ExecutabilityRule {

	/** The single instance. */
	public static final HistoricDataDisableHistoricRule INSTANCE = new HistoricDataDisableHistoricRule();

	private HistoricDataDisableHistoricRule() {
		// Singleton.
	}

	@Override
	public ExecutableState isExecutable(LayoutComponent component, Object model, Map<String, Object> someValues) {
		if (model instanceof TLObject && !WrapperHistoryUtils.isCurrent((TLObject) model)) {
			return ExecutableState.NOT_EXEC_DISABLED;
		}
		return ExecutableState.EXECUTABLE;
	}
}
