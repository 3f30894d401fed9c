/*
 * Offers the allowed project programs in a multi-select field. It turns the chosen programs into
 * the risk items of all their projects, which ProjectOptionProvider.collectRiskItems gathers
 * project by project.
 */
package com.cyrarix.project.pos.layout.chart;

import com.cyrarix.project.stem.program.EnhancedProjectProgram;
import com.cyrarix.project.stem.program.ProjectProgram;
import com.cyrarix.risk.base.risks.RiskHolder;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * {@link SelectionListProducer.SelectionListOptionProvider} for project programs.
 * 
 */
public class ProgramOptionProvider extends AbstractOptionProvider {

	/** Singleton instance. */
	public static final ProgramOptionProvider INSTANCE = new ProgramOptionProvider();
	
	private static final String PROGRAMS = "programs";

	private List<Object> getRisksFromPrograms(List<?> selection) {
		// A set merges risk items that several selected programs share, so each appears once. The
		// list order then follows the set, not the selection.
		Set<Object> result = new HashSet<>();
		for (Object obj : selection) {
			// Selected entries that are not EnhancedProjectProgram contribute nothing.
			if (obj instanceof EnhancedProjectProgram) {
				for (Object project : ((EnhancedProjectProgram) obj).getProjects()) {
					ProjectOptionProvider.collectRiskItems(result, (RiskHolder) project);
				}
			}
		}
		return new ArrayList<>(result);
	}

	@SuppressWarnings("javadoc")
	@Override
	protected String getFieldName() {
		return PROGRAMS;
	}

	@SuppressWarnings("javadoc")
	@Override
	protected List<?> getOptions() {
		return ProjectProgram.getAllAllowedProjectPrograms();
	}

	@SuppressWarnings("javadoc")
	@Override
	protected List<Object> getResultFromSelection(List<?> selection) {
		return getRisksFromPrograms(selection);
	}

}
