package com.cyrarix.project.pos.layout.project.projectstructure;

import com.cyrarix.mig.html.layout.LayoutComponent;
import com.cyrarix.project.stem.project.AbstractProjectElement;
import com.cyrarix.tool.execution.ExecutabilityRule;
import com.cyrarix.tool.execution.ExecutableState;
import com.cyrarix.tool.execution.HistoricDataDisableHistoricRule;

import java.util.Map;

/**
 * {@link ExecutabilityRule} of the button of the {@link ProjectStructureEditComponent} that opens
 * the date transfer dialog: the dates of a project element can be transferred if it is current and
 * has its start and end milestone.
 */
public class DateTransferExecutabilityRule implements ExecutabilityRule {

	/** Singleton {@link DateTransferExecutabilityRule} instance. */
	public static final DateTransferExecutabilityRule INSTANCE = new DateTransferExecutabilityRule();

	private DateTransferExecutabilityRule() {
		// Singleton.
	}

	@Override
	public ExecutableState isExecutable(LayoutComponent component, Object model, Map<String, Object> someValues) {
		if (!(model instanceof AbstractProjectElement)) {
			return ExecutableState.NOT_EXEC_HIDDEN;
		}
		ExecutableState historicState = HistoricDataDisableHistoricRule.INSTANCE.isExecutable(component, model, someValues);
		if (!historicState.isExecutable()) {
			return historicState;
		}
		AbstractProjectElement element = (AbstractProjectElement) model;
		if (element.getStartMilestone() == null || element.getEndMilestone() == null) {
			// Without both milestones the element has no dates to transfer.
			return ExecutableState.NOT_EXEC_DISABLED;
		}
		return ExecutableState.EXECUTABLE;
	}

}
