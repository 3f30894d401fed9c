// Stand-in for the host framework: allows execution only while an edit component is not in edit mode.
package com.cyrarix.tool.execution;

import java.util.Map;

import com.cyrarix.layout.form.component.EditComponent;
import com.cyrarix.mig.html.layout.LayoutComponent;

public final class InViewModeExecutable implements ExecutabilityRule {

	/** The single instance. */
	public static final InViewModeExecutable INSTANCE = new InViewModeExecutable();

	private InViewModeExecutable() {
		// Singleton.
	}

	@Override
	public ExecutableState isExecutable(LayoutComponent component, Object model, Map<String, Object> someValues) {
		if (component instanceof EditComponent && ((EditComponent) component).isInEditMode()) {
			return ExecutableState.NOT_EXEC_HIDDEN;
		}
		return ExecutableState.EXECUTABLE;
	}
}
