package com.cyrarix.project.stem.finalReport.execute;

import com.cyrarix.mig.html.layout.LayoutComponent;
import com.cyrarix.project.stem.finalReport.FinalReport;
import com.cyrarix.tool.execution.ExecutabilityRule;
import com.cyrarix.tool.execution.ExecutableState;
import com.cyrarix.tool.execution.InViewModeExecutable;

import java.util.Map;

/**
 * Rule that changes the behavior depending on the state of the {@link FinalReport}.
 * <ul>
 *  <li>closed project report: not executable/hidden</li>
 *  <li>open project report: executable</li>
 * </ul>
 * 
 * Depending on the {@link #calculateStateForOpenFinalReport(LayoutComponent, FinalReport, Map)} the
 * SubClass can change the behavior.
 */
public abstract class AbstractFinalReportsRule implements ExecutabilityRule {

	/**
	 * Creates a {@link AbstractFinalReportsRule}.
	 */
	public AbstractFinalReportsRule() {
		super();
	}

	/**
	 * Calculates the executable state for the given {@link FinalReport} and its {@link LayoutComponent}.
	 * <p>
	 * Always {@link InViewModeExecutable} must be TRUE!
	 * </p>
	 * 
	 * @param aComponent the current component
	 * @param aModel {@link FinalReport}, if it is closed or open.
	 * @param someValues custom values
	 * @return the state of executability
	 */
	@Override
	public ExecutableState isExecutable(LayoutComponent aComponent, Object aModel, Map<String, Object> someValues) {
		// The view-mode check runs first; any non-executable result from it is returned unchanged,
		// so the report state never overrides a view-mode refusal.
		ExecutableState theInViewModeState = InViewModeExecutable.INSTANCE.isExecutable(aComponent, aModel, someValues);
		if (ExecutableState.EXECUTABLE.equals(theInViewModeState)) {
			// Models that are not a FinalReport fall through and get the view-mode state as it is,
			// so the rule does not hide commands for other objects.
			if (aModel instanceof FinalReport) {
				FinalReport theFR = (FinalReport) aModel;
				// A closed report goes to the closed hook, which hides the command unless a
				// subclass overrides it.
				if (theFR.isClosed()) {
					return calculateStateForClosedFinalReport(aComponent, theFR, someValues);
				}
				return calculateStateForOpenFinalReport(aComponent, theFR, someValues);
			}
		}
		return theInViewModeState;
	}
	
	/**
	 * Hook for sub-classes to implement a custom behavior.
	 * 
	 * @param aComponent the current component
	 * @param aFinalReport the selected FinalReport
	 * @param someValues custom values
	 * @return NOT_EXEC_HIDDEN
	 */
	protected ExecutableState calculateStateForClosedFinalReport(LayoutComponent aComponent, FinalReport aFinalReport, Map someValues) {
		// Closed reports are hidden rather than disabled, so the command is not shown at all.
		return ExecutableState.NOT_EXEC_HIDDEN;
	}

	/**
	 * Hook for sub-classes to implement the behavior for open FinalReports.
	 * 
	 * @param aComponent the current component
	 * @param aFinalReport the selected FinalReport
	 * @param someValues custom values
	 * @return the state of executability
	 */
	protected abstract ExecutableState calculateStateForOpenFinalReport(LayoutComponent aComponent,
			FinalReport aFinalReport, Map someValues);
}
